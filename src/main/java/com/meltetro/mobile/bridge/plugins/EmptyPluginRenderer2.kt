/*
 * A second NodeRenderer object that forwards to the same EmptyRenderer as EmptyPluginRenderer,
 * with identical arguments.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.EmptyRenderer

/**
 * As a separate object it can be handed out wherever a distinct renderer instance is expected, yet
 * it renders identically.
 */
internal object EmptyPluginRenderer2 : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        EmptyRenderer.Render(node, modifier)
    }
}
