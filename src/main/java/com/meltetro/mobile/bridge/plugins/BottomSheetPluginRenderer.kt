/*
 * Bridges the plugin's BottomSheetRenderer into the app's NodeRenderer interface by forwarding
 * each Render call unchanged.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.BottomSheetRenderer

internal object BottomSheetPluginRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Node and modifier pass through untouched, so the caller's layout reaches the plugin as
        // given.
        BottomSheetRenderer.Render(node, modifier)
    }
}
