package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.meltetro.mobile.ui.nativerender.DefaultContainerNode
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * Tap target for a `pressable` node. With `has_menu` set, the children are rendered inline and a
 * tap opens an [ExpressiveMenu] listing the node's `top_bar_action` children. Without a menu the
 * node falls through to [DefaultContainerNode].
 */
object PressableRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        // A missing or false flag counts as no menu.
        val hasMenu = node.props.getBool("has_menu")

        if (hasMenu) {
            // remember keeps the open state across recompositions, and the menu starts closed.
            val expanded = remember { mutableStateOf(false) }
            Box(
                modifier = modifier.clickable { expanded.value = true },
                contentAlignment = Alignment.TopStart
            ) {
                // The caller's modifier stays on the clickable Box, so children get a bare
                // Modifier.
                DefaultContainerNode(node, Modifier)
                ExpressiveMenu(
                    expanded = expanded.value,
                    onDismissRequest = { expanded.value = false }
                ) {
                    // Only top_bar_action children become menu items, and choosing one also closes
                    // the menu.
                    node.children
                        .filter { it.type == "top_bar_action" }
                        .forEach { child ->
                            renderAttachedMenuItem(
                                attachedActionNode = child,
                                onDismiss = { expanded.value = false }
                            )
                        }
                }
            }
        } else {
            DefaultContainerNode(node, modifier)
        }
    }
}
