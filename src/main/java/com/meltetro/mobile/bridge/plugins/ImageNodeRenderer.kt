/*
 * Stateless singleton that plugs the plugin's image drawing into the bridge's NodeRenderer
 * interface.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ImageRenderer

/**
 * Image node — delegates to the native UI plugin's ImageRenderer.
 */
object ImageNodeRenderer : NodeRenderer {
    /**
     * Passes node and modifier through unchanged; any image loading or sizing happens inside the
     * plugin.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) = ImageRenderer.Render(node, modifier)
}
