package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.LocalBackgroundLayerPresent
import com.meltetro.mobile.ui.nativerender.NativeRendererRegistry
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView

/**
 * Renders the serialized background layer (the first child of [node]) first, then the authored
 * NativeUI tree on top of it. Without a background layer only [content] is rendered.
 */
@Composable
fun NativeUIBackgroundLayerHost(
    node: NativeUINode?,
    content: @Composable () -> Unit
) {
    // Only the first child is used as the layer, and any further children are not rendered here.
    val layer = node?.children?.firstOrNull()
    if (layer == null) {
        content()
        return
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // A registered renderer for the layer's type takes precedence; NodeView is the fallback.
        val renderer = NativeRendererRegistry.get(layer.type)
        if (renderer != null) {
            renderer.Render(layer, Modifier.fillMaxSize())
        } else {
            NodeView(layer, Modifier.fillMaxSize())
        }
        // Box draws children in order, so content placed after the layer sits on top. Only content
        // sees the flag as true, not the layer itself.
        CompositionLocalProvider(LocalBackgroundLayerPresent provides true) {
            content()
        }
    }
}
