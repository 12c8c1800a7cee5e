package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.sendPress
import com.meltetro.mobile.ui.nativerender.NativeUINode

/** A drop-down menu in the expressive style: a rounded 16dp container. */
@Composable
internal fun ExpressiveMenu(expanded: Boolean, onDismissRequest: () -> Unit, content: @Composable ColumnScope.() -> Unit) =
    DropdownMenu(expanded, onDismissRequest, shape = RoundedCornerShape(16.dp), content = content)

/**
 * A `top_bar_action` node as a menu item: its `label`, its `icon` if set, greyed out when
 * `disabled`. Choosing it closes the menu, then sends the node's press (none for a callback of 0).
 */
@Composable
internal fun renderAttachedMenuItem(attachedActionNode: NativeUINode, onDismiss: () -> Unit) {
    val icon = attachedActionNode.props.getString("icon")
    DropdownMenuItem(
        text = { Text(attachedActionNode.props.getString("label"), fontFamily = nuiDefaultFontFamily()) },
        onClick = {
            onDismiss()
            attachedActionNode.sendPress()
        },
        leadingIcon = if (icon.isEmpty()) null else { { MaterialIcon(icon, null) } },
        enabled = !attachedActionNode.props.getBool("disabled"),
    )
}

/** The items of a trailing icon button's menu; choosing one closes the menu. */
@Composable
internal fun MenuItemsContent(items: List<NativeUINode>, expandedMenu: MutableState<Boolean>) =
    items.forEach { renderAttachedMenuItem(it) { expandedMenu.value = false } }

/** The icon of a trailing icon button that opens a menu; a colour of 0 keeps the content colour. */
@Composable
internal fun MenuIconContent(name: String, description: String?, color: Int) =
    MaterialIcon(name, description, tint = if (color != 0) Color(color) else LocalContentColor.current)

/** The icon of a trailing icon button that sends a press; drawn the same as [MenuIconContent]. */
@Composable
internal fun IconPressContent(name: String, description: String?, color: Int) = MenuIconContent(name, description, color)
