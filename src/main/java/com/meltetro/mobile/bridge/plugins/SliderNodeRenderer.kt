/*
 * Adapts the plugin's slider renderer to the NodeRenderer interface used by native rendering.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.SliderRenderer

internal object SliderNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // The caller's modifier is passed through untouched, leaving layout to the plugin
        // renderer.
        SliderRenderer.Render(node, modifier)
    }
}
