/*
 * Adapts the plugin's filled text input renderer to the NodeRenderer interface used by native
 * rendering.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.FilledTextInputRenderer

internal object FilledTextInputNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Node and modifier are forwarded unchanged, so all drawing comes from the plugin
        // renderer.
        FilledTextInputRenderer.Render(node, modifier)
    }
}
