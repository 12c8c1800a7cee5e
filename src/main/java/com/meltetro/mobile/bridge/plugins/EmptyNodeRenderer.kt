package com.meltetro.mobile.bridge.plugins

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeRenderer
import com.meltetro.plugins.native_ui.ui.EmptyRenderer

/**
 * Empty node — delegates to the native UI plugin's EmptyRenderer.
 *
 * Renders an `<Empty>` node. Wrapper-only: all rendering lives in the native-ui
 * plugin's `EmptyRenderer`; this wrapper only forwards.
 */
object EmptyNodeRenderer : NodeRenderer {
    /**
     * Even an empty node goes through EmptyRenderer, which alone decides what appears; this
     * wrapper never short-circuits or skips the call.
     */
    @Composable
    override fun Render(node: NativeUINode, modifier: Modifier) =
        EmptyRenderer.Render(node, modifier)
}
