package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ChipRenderer

/**
 * Renders a `<Chip>` node. Wrapper-only: all rendering lives in the native-ui
 * plugin's `ChipRenderer`.
 */
object ChipNodeRenderer : NodeRenderer {
    /**
     * The expression body returns whatever ChipRenderer.Render returns, so this override's result
     * type follows the delegate's signature.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) =
        ChipRenderer.Render(node, modifier)
}
