/*
 * Stateless singleton that plugs the plugin's rectangle drawing into the bridge's NodeRenderer
 * interface.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.RectRenderer

/**
 * Rect node — delegates to the native UI plugin's RectRenderer.
 */
object RectNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) = RectRenderer.Render(node, modifier)
}
