/*
 * Exposes the plugin's ButtonGroupRenderer as a NodeRenderer by handing every Render call straight
 * to it.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ButtonGroupRenderer

/**
 * A stateless singleton, so one shared instance serves every node; internal keeps it inside this
 * module.
 */
internal object ButtonGroupPluginRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        ButtonGroupRenderer.Render(node, modifier)
    }
}
