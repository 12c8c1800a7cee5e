/*
 * Adapts the native UI plugin's webview renderer to the NodeRenderer interface, passing each node
 * and modifier through unchanged.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.WebviewRenderer

/**
 * As an object with no fields, it is one stateless instance shared by every node it renders.
 */
internal object WebviewPluginRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        WebviewRenderer.Render(node, modifier)
    }
}
