/*
 * Makes the plugin's TabRowRenderer usable as a NodeRenderer by passing each node and modifier
 * straight through.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.TabRowRenderer

internal object TabRowPluginRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // No preprocessing of the node happens here, so TabRowRenderer receives it exactly as the
        // caller supplied it.
        TabRowRenderer.Render(node, modifier)
    }
}
