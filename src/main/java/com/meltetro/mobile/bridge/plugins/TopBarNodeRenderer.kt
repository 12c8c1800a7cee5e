/*
 * Stateless singleton that plugs the plugin's top bar drawing into the bridge's NodeRenderer
 * interface.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.TopBarRenderer

/**
 * TopBar node — delegates to the native UI plugin's TopBarRenderer.
 */
object TopBarNodeRenderer : NodeRenderer {
    /**
     * Forwards node and modifier unchanged; everything shown on screen comes from the plugin call.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) = TopBarRenderer.Render(node, modifier)
}
