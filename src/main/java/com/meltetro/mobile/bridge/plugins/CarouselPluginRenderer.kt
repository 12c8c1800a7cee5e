/*
 * Wraps the plugin's CarouselRenderer so the app can draw carousel nodes through its NodeRenderer
 * interface.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.CarouselRenderer

internal object CarouselPluginRenderer : NodeRenderer {
    /**
     * Being composable, Render can only be called from another composable, which is where the
     * plugin's renderer runs too.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        CarouselRenderer.Render(node, modifier)
    }
}
