/*
 * Adapts the plugin's GestureAreaRenderer to the NodeRenderer interface, so any code holding a
 * NodeRenderer can draw a NativeUINode with it.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.GestureAreaRenderer

internal object GestureAreaPluginRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // The node and modifier are passed on unchanged, so all drawing and gesture handling come
        // from GestureAreaRenderer.
        GestureAreaRenderer.Render(node, modifier)
    }
}
