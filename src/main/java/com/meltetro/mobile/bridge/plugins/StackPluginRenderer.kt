/*
 * Lets the app render stack nodes through NodeRenderer by delegating every call to the plugin's
 * StackRenderer.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.StackRenderer

internal object StackPluginRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // The modifier is forwarded unchanged, so the caller alone decides the size and placement
        // of the stack.
        StackRenderer.Render(node, modifier)
    }
}
