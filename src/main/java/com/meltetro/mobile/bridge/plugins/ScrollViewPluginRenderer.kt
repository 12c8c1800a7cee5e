/*
 * Serves "scroll_view" nodes for NodeView by passing them on to the plugin's scroll view renderer.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ScrollViewRenderer

/**
 * Registered under "scroll_view", so these nodes skip NodeView's plain-container fallback.
 */
internal object ScrollViewPluginRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        ScrollViewRenderer.Render(node, modifier)
    }
}
