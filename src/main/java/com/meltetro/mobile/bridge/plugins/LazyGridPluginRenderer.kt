/*
 * Adapts the native UI plugin's lazy grid renderer to the NodeRenderer interface, passing each
 * node and modifier through unchanged.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.LazyGridRenderer

internal object LazyGridPluginRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // The node and modifier are not altered here, so the delegate receives them exactly as
        // given.
        LazyGridRenderer.Render(node, modifier)
    }
}
