/*
 * Adapts the plugin's EmptyRenderer to NodeRenderer, passing the node and modifier through with no
 * changes.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.EmptyRenderer

internal object EmptyPluginRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Whatever EmptyRenderer draws or skips for this node is exactly what appears, since
        // nothing is added here.
        EmptyRenderer.Render(node, modifier)
    }
}
