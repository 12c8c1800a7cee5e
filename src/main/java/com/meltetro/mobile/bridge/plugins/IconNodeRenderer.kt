/*
 * Adapts the plugin's icon renderer to the NodeRenderer interface used by native rendering.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.IconRenderer

/**
 * Holds no state, so one shared instance serves all icon nodes.
 */
internal object IconNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        IconRenderer.Render(node, modifier)
    }
}
