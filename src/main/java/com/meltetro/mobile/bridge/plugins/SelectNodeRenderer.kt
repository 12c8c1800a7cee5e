package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.SelectRenderer

/**
 * Renders a `<Select>` node. Wrapper-only: all rendering lives in the native-ui
 * plugin's `SelectRenderer` (com.meltetro.plugins.native_ui.ui).
 */
object SelectNodeRenderer : NodeRenderer {
    /**
     * Passes node and modifier through untouched, so caller-applied layout reaches SelectRenderer
     * exactly as given; nothing is added here.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) =
        SelectRenderer.Render(node, modifier)
}
