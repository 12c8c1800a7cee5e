/*
 * Exposes the plugin's EmptyRenderer as a NodeRenderer singleton, so a NativeUINode routed to this
 * object is drawn by EmptyRenderer.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.EmptyRenderer

internal object PluginRendererRegistration57 : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // No check on the node happens here, so every node given to this object reaches
        // EmptyRenderer as it is.
        EmptyRenderer.Render(node, modifier)
    }
}
