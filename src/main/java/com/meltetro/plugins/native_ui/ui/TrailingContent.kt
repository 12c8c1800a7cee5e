/*
 * Holds the already-resolved settings of one list row's trailing slot and draws them as a single
 * Compose widget when Content() is called from the row's composition. The type string selects the
 * branch; the value string serves as icon name or text, and colors, callback ids and the node id
 * arrive as plain numbers. Press and change events go to NativeUIBridge only when their callback
 * id is non-zero. In the menu variant, one expanded flag is shared by the IconButton that opens
 * it, the ExpressiveMenu that dismisses it, and MenuItemsContent, which gets the same state
 * holder.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * Renders a list item's trailing widget inline inside the row,
 * dispatched on [effectiveType]. `icon_button` with menu items
 * becomes a [Box] holding the IconButton + ExpressiveMenu;
 * `switch` and `checkbox` carry their own checked-state cell + callback dispatch;
 * `icon` and `text` are static. Unknown types render nothing.
 */
internal class TrailingContent(
    private val effectiveType: String,
    private val effectiveValue: String,
    private val iconColor: Int,
    private val textColor: Int,
    private val nodeId: Int,
    private val checkedInitial: Boolean,
    private val onChangeCb: Int,
    private val disabled: Boolean,
    private val hasMenu: Boolean,
    private val onPressCb: Int,
    private val iconButtonDescription: String?,
    private val menuItems: List<NativeUINode>,
) {
    @Composable
    fun Content() {
        // Matching is exact and case-sensitive, so a type such as "Switch" falls through and
        // renders nothing.
        when (effectiveType) {
            "icon" -> {
                // A color of 0 counts as unset and maps to Color.Unspecified, leaving the icon's
                // default tint; fully transparent black, which is also 0, therefore cannot be
                // requested.
                val tint = if (iconColor != 0) Color(iconColor) else Color.Unspecified
                MaterialIcon(name = effectiveValue, contentDescription = null, size = 24.dp, tint = tint)
            }
            "text" -> {
                val family = nuiDefaultFontFamily()
                // Same zero-means-unset rule as the icon tint, applied to the text color.
                val color = if (textColor != 0) Color(textColor) else Color.Unspecified
                Text(text = effectiveValue, color = color, fontFamily = family)
            }
            "icon_button" -> {
                if (hasMenu) {
                    // Unkeyed, so the open or closed flag survives recomposition but resets to
                    // closed whenever this branch leaves the composition.
                    val expandedMenu = remember { mutableStateOf(false) }
                    Box {
                        IconButton(
                            onClick = { expandedMenu.value = true },
                            enabled = !disabled,
                        ) {
                            MenuIconContent(effectiveValue, iconButtonDescription, iconColor)
                        }
                        ExpressiveMenu(
                            expanded = expandedMenu.value,
                            onDismissRequest = { expandedMenu.value = false },
                        ) {
                            MenuItemsContent(items = menuItems, expandedMenu = expandedMenu)
                        }
                    }
                } else {
                    // Keyed on callback id and node id, so the lambda is rebuilt only when one of
                    // them changes.
                    val onPress = remember(onPressCb, nodeId) {
                        {
                            // A zero id means no handler: the button stays pressable but sends
                            // nothing.
                            if (onPressCb != 0) {
                                NativeUIBridge.sendPressEvent(onPressCb, nodeId)
                            }
                        }
                    }
                    IconButton(
                        onClick = onPress,
                        enabled = !disabled,
                    ) {
                        IconPressContent(effectiveValue, iconButtonDescription, iconColor)
                    }
                }
            }
            "checkbox" -> {
                // Local checked state, keyed by nodeId / checkedInitial so a new
                // initial value from the server resets it.
                val switched = remember(nodeId, checkedInitial) { mutableStateOf(checkedInitial) }
                // Keying on switched matters: after a reset creates a new state holder, an old
                // lambda would keep writing to the discarded one.
                val onChange: (Boolean) -> Unit = remember(switched, onChangeCb, nodeId) {
                    { value ->
                        switched.value = value
                        // The local state is updated first, so with onChangeCb equal to 0 the
                        // checkbox still toggles on screen without sending any event.
                        if (onChangeCb != 0) {
                            NativeUIBridge.sendCheckboxChangeEvent(onChangeCb, nodeId, value)
                        }
                    }
                }
                Checkbox(
                    checked = switched.value,
                    onCheckedChange = onChange,
                    enabled = !disabled,
                )
            }
            "switch" -> {
                // Local checked state, keyed by nodeId / checkedInitial so a new
                // initial value from the server resets it.
                val switched = remember(nodeId, checkedInitial) { mutableStateOf(checkedInitial) }
                val onChange: (Boolean) -> Unit = remember(switched, onChangeCb, nodeId) {
                    { value ->
                        switched.value = value
                        if (onChangeCb != 0) {
                            // Same flow as the checkbox branch, but the value is reported through
                            // the toggle event instead.
                            NativeUIBridge.sendToggleChangeEvent(onChangeCb, nodeId, value)
                        }
                    }
                }
                Switch(
                    checked = switched.value,
                    onCheckedChange = onChange,
                    enabled = !disabled,
                )
            }
        }
    }

}
