/*
 * Connects the plugin's PagerRenderer to the app's NodeRenderer interface by delegating each
 * Render call to it.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.PagerRenderer

internal object PagerPluginRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // No state is kept here, so any paging state the plugin holds stays with PagerRenderer.
        PagerRenderer.Render(node, modifier)
    }
}
