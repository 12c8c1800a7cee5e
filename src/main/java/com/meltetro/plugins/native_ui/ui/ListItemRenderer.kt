package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil3.compose.SubcomposeAsyncImage
import com.meltetro.mobile.ui.nativerender.sendPress
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Renders a `list_item` node as an M3 [ListItem]: `headline`, `supporting` and `overline` text; a
 * leading `image` (a 40dp circle, or a 56dp rounded square when `image_shape` is "square") loaded
 * by coil with the circle or square loading and error placeholders; and a [TrailingContent]
 * picked by `trailing_type` ("icon", "text", "icon_button", "checkbox", "switch") with
 * `trailing_value` (icon name or text). With `has_menu`, the icon button opens a menu of the
 * item's `top_bar_action` children. A tap on the row sends its on_press. The container is
 * transparent so a grouped card shows through.
 */
object ListItemRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val p = node.props
        val ff = nuiDefaultFontFamily()
        val theme = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val context = LocalContext.current
        val image = p.getString("image")
        val square = p.getString("image_shape") == "square"
        val overline = p.getString("overline")
        val supporting = p.getString("supporting")
        val trailingType = p.getString("trailing_type")
        ListItem(
            headlineContent = { Text(p.getString("headline"), color = theme.onSurface, fontFamily = ff) },
            // A row with an on_press sends it when tapped; its trailing controls keep their own taps.
            modifier = if (node.onPress == 0) modifier else modifier.clickable { node.sendPress() },
            overlineContent = if (overline.isEmpty()) null else { { Text(overline, fontFamily = ff) } },
            supportingContent = if (supporting.isEmpty()) null else {
                { Text(supporting, color = theme.onSurfaceVariant, fontFamily = ff) }
            },
            leadingContent = if (image.isEmpty()) null else { {
                // The placeholders share the image's size and shape, so nothing shifts once it loads.
                SubcomposeAsyncImage(
                    model = nuiResolveImageSrc(image, context),
                    contentDescription = null,
                    modifier = if (square) Modifier.size(56.dp).clip(RoundedCornerShape(4.dp))
                    else Modifier.size(40.dp).clip(CircleShape),
                    loading = if (square) SquareLoadingPlaceholder.content
                    else CircleLoadingPlaceholder.content,
                    error = if (square) SquareErrorPlaceholder.content
                    else CircleErrorPlaceholder.content,
                    contentScale = ContentScale.Crop,
                )
            } },
            trailingContent = if (trailingType.isEmpty()) null else { {
                val color = p.getColor("trailing_color", 0)
                TrailingContent(
                    effectiveType = trailingType,
                    effectiveValue = p.getString("trailing_value"),
                    iconColor = color,
                    textColor = color,
                    nodeId = node.id,
                    checkedInitial = p.getBool("checked"),
                    onChangeCb = p.getCallbackId("on_change"),
                    disabled = p.getBool("disabled"),
                    hasMenu = p.getBool("has_menu"),
                    onPressCb = p.getCallbackId("on_trailing_press"),
                    iconButtonDescription = p.getString("trailing_label").ifEmpty { null },
                    menuItems = node.children.filter { it.type == "top_bar_action" },
                ).Content()
            } },
            colors = ListItemDefaults.colors(containerColor = Color.Transparent),
        )
    }
}
