/*
 * Hooks the plugin's divider drawing into NodeView for "divider" nodes, the key
 * registerNodeRenderers uses.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.DividerRenderer

/**
 * Renders the node with the native_ui plugin's [DividerRenderer].
 */
internal object DividerPluginRenderer : NodeRenderer {

    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // The modifier holds the parent's placement first, then the node's own layout and style.
        DividerRenderer.Render(node, modifier)
    }
}
