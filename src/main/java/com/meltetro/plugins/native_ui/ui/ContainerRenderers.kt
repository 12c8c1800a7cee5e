package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.meltetro.mobile.ui.nativerender.DefaultContainerNode
import com.meltetro.mobile.ui.nativerender.NativeUINode

/** A column container: children stacked by FlexContainer whatever the node's flex_direction. */
object ColumnRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) = DefaultContainerNode(node, modifier, direction = 0)
}

/** A row container: children side by side, wrapping when the layout's flex_wrap is set. */
object RowRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) = DefaultContainerNode(node, modifier, direction = 1)
}

/**
 * A `text` node. Props: text, color, font_size (sp), text_align (0 start, 1 centre, 2 end).
 */
object TextRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val color = props.getColor("color", 0)
        val size = props.getFloat("font_size")
        Text(
            text = props.getString("text"),
            modifier = modifier,
            color = if (color != 0) Color(color) else Color.Unspecified,
            fontSize = if (size > 0f) size.sp else TextUnit.Unspecified,
            textAlign = when (props.getInt("text_align")) {
                1 -> TextAlign.Center
                2 -> TextAlign.End
                else -> TextAlign.Start
            },
        )
    }
}
