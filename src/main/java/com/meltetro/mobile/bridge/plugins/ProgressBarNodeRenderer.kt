package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ProgressBarRenderer

// NodeRenderer adapters for native_ui component types whose renderer lives in the
// plugin (com.meltetro.plugins.native_ui.ui). Each adapter just delegates to the
// matching plugin renderer.

internal object ProgressBarNodeRenderer : NodeRenderer {
    /**
     * Stateless singleton, so one instance serves every progress-bar node; node and modifier go to
     * the plugin renderer unchanged.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        ProgressBarRenderer.Render(node, modifier)
    }
}
