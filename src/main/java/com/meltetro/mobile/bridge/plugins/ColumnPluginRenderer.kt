/*
 * Hooks the plugin's column drawing into NodeView for nodes of type "column", as registered by
 * registerNodeRenderers.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ColumnRenderer

/**
 * Renders the node with the native_ui plugin's [ColumnRenderer].
 */
internal object ColumnPluginRenderer : NodeRenderer {

    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // The node is already resolved for the screen width, and NodeView returns before reaching
        // here for hidden nodes (display 1).
        ColumnRenderer.Render(node, modifier)
    }
}
