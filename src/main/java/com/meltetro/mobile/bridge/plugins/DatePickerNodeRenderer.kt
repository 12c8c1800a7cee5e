/*
 * Plugs the native-ui plugin's date picker into the app's NodeRenderer contract; as a stateless
 * object, it keeps nothing between compositions.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.DatePickerRenderer

/** Renders a `<DatePicker>` node. Delegates to the native-ui plugin's `DatePickerRenderer`. */
object DatePickerNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Node and modifier pass through unchanged; no props are read, checked or defaulted here.
        DatePickerRenderer.Render(node, modifier)
    }
}
