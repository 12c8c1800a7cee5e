/*
 * Adapts the plugin's checkbox renderer to the NodeRenderer interface used by native rendering.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.CheckboxRenderer

internal object CheckboxNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // The caller's modifier is passed through untouched, leaving layout to the plugin
        // renderer.
        CheckboxRenderer.Render(node, modifier)
    }
}
