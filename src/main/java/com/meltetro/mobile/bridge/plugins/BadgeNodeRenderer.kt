package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.BadgeRenderer

/**
 * Renders a `<Badge>` node. Wrapper-only: all rendering lives in the native-ui
 * plugin's `BadgeRenderer`.
 */
object BadgeNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Node and modifier reach BadgeRenderer unchanged, so behaviour here always matches the
        // plugin renderer; no defaults are applied first.
        BadgeRenderer.Render(node, modifier)
    }
}
