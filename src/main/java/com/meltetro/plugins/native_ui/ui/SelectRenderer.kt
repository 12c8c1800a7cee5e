/*
 * Renders a select field from a NativeUINode's props as a Material 3 exposed dropdown: the current
 * choice sits in a read-only outlined field and each option becomes a menu item. The shown choice
 * and the last value reported to the host are kept in local state keyed to the node id, and a
 * LaunchedEffect reconciles host prop updates against user picks. Picking an item updates local
 * state, closes the menu, then reports the option through NativeUIBridge when a callback id is
 * set. Colors come from the light or dark NativeUITheme, chosen by the system setting.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Dropdown / select field. Rendered as an ExposedDropdownMenuBox so it
 * picks up M3 styling everywhere (selected value in the text field, the
 * menu below via an overlay).
 *
 * `label`, `supporting` and `is_error` map onto the slots of the inner
 * read-only OutlinedTextField.
 */
internal object SelectRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val value        = node.props.getString("value")
        val label        = node.props.getString("label")
        val placeholder  = node.props.getString("placeholder")
        // Each string becomes one menu item, in list order; an empty list gives a menu with no
        // items.
        val options      = node.props.getStringList("options")
        // A value of 0 means no callback, so picks still update the field but nothing is sent to
        // the host.
        val onChangeCb   = node.props.getCallbackId("on_change")
        val disabled     = node.props.getBool("disabled")

        val a11yLabel = node.props.getString("a11y_label")
        val a11yHint  = node.props.getString("a11y_hint")
        val isError    = node.props.getBool("is_error")
        val supporting = node.props.getString("supporting")

        // Rechosen on every recomposition, so a system dark-mode switch recolors the field and
        // menu.
        val resolvedTheme = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        // Not keyed to node.id, so the open or closed state stays with this composition position
        // rather than with a particular node.
        val expanded = remember { mutableStateOf(false) }
        // Keyed to node.id so a different node at this position starts from its own value prop
        // instead of the previous node's pick.
        val selected = remember(node.id) { mutableStateOf(value) }
        // Last value we told the host about via on_change. Compared against
        // the prop in the LaunchedEffect below so we can distinguish a
        // user pick (prop catching up to local state — don't yank) from
        // a host-driven change (prop diverging from local state — apply).
        val lastSentValue = remember(node.id) { mutableStateOf(value) }

        // Runs on first composition and whenever the value prop changes; on the first run value
        // equals lastSentValue, so nothing happens.
        LaunchedEffect(value) {
            // Example: the user picks "B" while the prop is "A", which sets both states to "B";
            // when the host echoes "B" they match and nothing changes, but if the host sends "C"
            // it differs and replaces the shown choice.
            if (value != lastSentValue.value) {
                selected.value = value
                lastSentValue.value = value
            }
        }

        // Tapping the anchored field toggles expanded through onExpandedChange, and the guard
        // keeps a disabled select from ever opening.
        ExposedDropdownMenuBox(
            expanded         = expanded.value,
            onExpandedChange = { if (!disabled) expanded.value = it },
            modifier         = nuiA11y(modifier, a11yLabel, a11yHint),
        ) {
            // Read-only with a no-op onValueChange, so its text changes only through selected.
            OutlinedTextField(
                value         = selected.value,
                onValueChange = {},
                readOnly      = true,
                enabled       = !disabled,
                label         = label.takeIf(String::isNotEmpty)?.let { text -> { Text(text, fontFamily = nuiDefaultFontFamily()) } },
                placeholder   = placeholder.takeIf(String::isNotEmpty)?.let { text -> { Text(text, fontFamily = nuiDefaultFontFamily()) } },
                trailingIcon  = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value) },
                supportingText = supportingSlot(supporting),
                isError       = isError,
                textStyle     = TextStyle(color = resolvedTheme.onSurface),
                colors        = OutlinedTextFieldDefaults.colors(
                    focusedTextColor           = resolvedTheme.onSurface,
                    unfocusedTextColor         = resolvedTheme.onSurface,
                    focusedBorderColor         = resolvedTheme.primary,
                    unfocusedBorderColor       = resolvedTheme.outline,
                    disabledBorderColor        = resolvedTheme.outline.copy(alpha = 0.5f),
                    errorBorderColor           = resolvedTheme.destructive,
                    focusedLabelColor          = resolvedTheme.primary,
                    unfocusedLabelColor        = resolvedTheme.onSurfaceVariant,
                    errorLabelColor            = resolvedTheme.destructive,
                    focusedPlaceholderColor    = resolvedTheme.onSurfaceVariant,
                    unfocusedPlaceholderColor  = resolvedTheme.onSurfaceVariant,
                    errorSupportingTextColor   = resolvedTheme.destructive,
                    focusedTrailingIconColor   = resolvedTheme.onSurfaceVariant,
                    unfocusedTrailingIconColor = resolvedTheme.onSurfaceVariant,
                    errorTrailingIconColor     = resolvedTheme.destructive,
                ),
                modifier      = Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable),
            )

            // Tapping outside the menu or pressing back dismisses it without changing the choice.
            ExposedDropdownMenu(
                expanded         = expanded.value,
                onDismissRequest = { expanded.value = false },
            ) {
                options.forEach { option ->
                    DropdownMenuItem(
                        text     = { Text(option, color = resolvedTheme.onSurface, fontFamily = nuiDefaultFontFamily()) },
                        onClick  = {
                            selected.value = option
                            lastSentValue.value = option
                            expanded.value = false

                            // Native interaction wins — apply immediately.
                            if (onChangeCb != 0) {
                                // The host is only told about the pick; local state has already
                                // changed, so the field shows the new option before any host
                                // reply.
                                NativeUIBridge.sendSelectChangeEvent(onChangeCb, node.id, option)
                            }
                        },
                    )
                }
            }
        }
    }
}
