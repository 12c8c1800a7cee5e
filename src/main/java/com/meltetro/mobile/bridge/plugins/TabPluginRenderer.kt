/*
 * Forwards Render calls for tab nodes from the app's NodeRenderer interface to the plugin's
 * TabRenderer.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.TabRenderer

/**
 * Stateless object, so the same instance is reused for every tab node; internal limits it to this
 * module.
 */
internal object TabPluginRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        TabRenderer.Render(node, modifier)
    }
}
