/*
 * Plugs the native-ui plugin's radio group into the app's NodeRenderer contract; as a stateless
 * object, it keeps nothing between compositions.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.RadioGroupRenderer

/** Renders a `<RadioGroup>` node. Delegates to the native-ui plugin's `RadioGroupRenderer`. */
object RadioGroupNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Node and modifier pass through unchanged, so any handling of child radios or selection
        // is up to the plugin renderer.
        RadioGroupRenderer.Render(node, modifier)
    }
}
