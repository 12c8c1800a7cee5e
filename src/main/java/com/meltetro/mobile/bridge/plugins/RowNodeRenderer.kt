package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.RowRenderer

/** Renders a `<Row>` node. Delegates to the native-ui plugin's `RowRenderer`. */
object RowNodeRenderer : NodeRenderer {
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) {
        // Nothing is stored on this object, so one shared instance can render every Row node
        // without leaking state between them.
        RowRenderer.Render(node, modifier)
    }
}
