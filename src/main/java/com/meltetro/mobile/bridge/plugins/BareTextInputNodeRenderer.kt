/*
 * Adapts the plugin's bare text input renderer to the NodeRenderer interface used by native
 * rendering.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.BareTextInputRenderer

/**
 * Holds no state, so the single object instance can be shared across nodes.
 */
internal object BareTextInputNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        BareTextInputRenderer.Render(node, modifier)
    }
}
