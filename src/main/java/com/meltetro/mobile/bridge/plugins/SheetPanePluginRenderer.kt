/*
 * Adapts the native UI plugin's sheet pane renderer to the NodeRenderer interface, passing each
 * node and modifier through unchanged.
 */
package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.SheetPaneRenderer

internal object SheetPanePluginRenderer : NodeRenderer {
    /**
     * Compose requires an override to keep the overridden method's composable status, so this
     * annotation has to stay.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        SheetPaneRenderer.Render(node, modifier)
    }
}
