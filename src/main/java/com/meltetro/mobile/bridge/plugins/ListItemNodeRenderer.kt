package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.ListItemRenderer

/**
 * Renders a `<ListItem>` node. Wrapper-only: all rendering lives in the native-ui
 * plugin's `ListItemRenderer`.
 */
object ListItemNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Holds no state of its own; every ListItem node shares this single object and receives
        // identical forwarding behaviour.
        ListItemRenderer.Render(node, modifier)
    }
}
