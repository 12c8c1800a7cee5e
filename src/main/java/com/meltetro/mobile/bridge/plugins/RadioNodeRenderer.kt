package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.RadioRenderer

/** Renders a `<Radio>` node. Delegates to the native-ui plugin's `RadioRenderer`. */
object RadioNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Stateless forwarder; changing how a Radio looks or behaves means editing RadioRenderer,
        // since this wrapper adds nothing of its own.
        RadioRenderer.Render(node, modifier)
    }
}
