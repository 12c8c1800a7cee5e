package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView

/**
 * A `virtual_list` node. [ListRenderer] already composes only the rows on screen, so a virtual
 * list is rendered by it, with the same props (sections, separators, refresh, end reached).
 */
object VirtualListRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) = ListRenderer.Render(node, modifier)
}

/**
 * A `lazy_grid` node: its children in a lazily composed vertical grid of `columns` columns
 * (default 2, at least 1), `spacing` dp apart both ways.
 */
object LazyGridRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val spacing = Arrangement.spacedBy(node.props.getFloat("spacing").dp)
        LazyVerticalGrid(
            columns = GridCells.Fixed(node.props.getInt("columns", 2).coerceAtLeast(1)),
            modifier = modifier,
            verticalArrangement = spacing,
            horizontalArrangement = spacing,
        ) {
            items(node.children, key = { it.id }) { NodeView(it) }
        }
    }
}
