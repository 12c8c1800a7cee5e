/*
 * Stateless singleton that plugs the plugin's side navigation drawing into the bridge's
 * NodeRenderer interface.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.SideNavRenderer

/**
 * SideNav node — delegates to the native UI plugin's SideNavRenderer.
 */
object SideNavNodeRenderer : NodeRenderer {
    /**
     * Passes node and modifier through unchanged, adding no layout, checks or defaults of its own.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) = SideNavRenderer.Render(node, modifier)
}
