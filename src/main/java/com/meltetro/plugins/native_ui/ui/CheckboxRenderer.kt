/*
 * Draws a labelled Material 3 checkbox for one node of a native UI tree and reports each user
 * toggle back through the bridge. Props supply the label, the enabled state, error styling and
 * accessibility text. The whole row is the click target, and the inner checkbox only shows the
 * state. Two remembered values keyed on the node id are shared by the toggle handler and the
 * prop-sync effect. The handler always writes both, and the effect writes both only when a new
 * prop value differs from the last one reported.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Renders Checkbox components using Material 3.
 * Stateful — manages per-node local checked state in Compose memory. A
 * `LaunchedEffect` listening on the raw `value` prop re-syncs local state
 * whenever the prop changes — but only when that prop actually differs from
 * what this node last reported, so the user's own selection is not clobbered.
 */
object CheckboxRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val initialChecked = props.getBool("value")
        val label = props.getString("label")
        val callbackId = props.getCallbackId("on_change")
        // Inverted from the disabled prop and passed to both toggleable and Checkbox, so the row's
        // click handling and the checkbox's disabled look stay in step.
        val enabled = !props.getBool("disabled")
        val a11yLabel = props.getString("a11y_label")
        val a11yHint = props.getString("a11y_hint")
        val isError = props.getBool("is_error")
        val supporting = props.getString("supporting")

        // The palette follows the system dark-mode setting rather than MaterialTheme, though
        // typography below still comes from MaterialTheme.
        val colors = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        // Holds the supporting text only when is_error is set and that text is non-empty, and is
        // empty otherwise. For example, is_error true with supporting "Required" gives "Required",
        // while is_error false gives "".
        val errorMessage = supporting.takeIf { isError && it.isNotEmpty() }.orEmpty()
        // An explicit a11y_hint wins, and only when it is empty does the error message become the
        // hint.
        val mergedHint = a11yHint.takeIf { it.isNotEmpty() } ?: errorMessage

        // Keying on node.id makes a different node start fresh from its prop, while the same node
        // keeps the user's value across recompositions.
        val checkedState = remember(node.id) { mutableStateOf(initialChecked) }
        val lastSentValue = remember(node.id) { mutableStateOf(initialChecked) }

        // Trace: prop true, user unchecks, so both values become false. If the prop then arrives
        // as false, it equals lastSentValue and nothing changes. If it later becomes true again,
        // it differs, so both are reset to true.
        LaunchedEffect(initialChecked) {
            if (initialChecked != lastSentValue.value) {
                checkedState.value = initialChecked
                lastSentValue.value = initialChecked
            }
        }

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The accessibility modifier and the toggle sit on the Row, so tapping the label
            // toggles too.
            val rowModifier = nuiA11y(
                modifier = Modifier,
                label = a11yLabel,
                hint = mergedHint
            ).toggleable(
                value = checkedState.value,
                enabled = enabled,
                role = Role.Checkbox,
                onValueChange = { newChecked ->
                    checkedState.value = newChecked
                    lastSentValue.value = newChecked
                    if (callbackId != 0) {
                        // A zero callback id skips the event, but local state has already changed
                        // above.
                        NativeUIBridge.sendCheckboxChangeEvent(
                            callbackId, node.id, newChecked
                        )
                    }
                }
            )

            Row(
                modifier = rowModifier,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Passing null for the checkbox's own onCheckedChange lets the
                // parent Row's toggleable modifier handle the click; the
                // checkbox just reflects state. In error state both the
                // checked and unchecked colors turn destructive.
                val checkboxColors = CheckboxDefaults.colors(
                    checkedColor = if (isError) colors.destructive else colors.primary,
                    uncheckedColor = if (isError) colors.destructive else colors.outline,
                    checkmarkColor = colors.onPrimary,
                    disabledCheckedColor = colors.primary.copy(alpha = 0.38f),
                    disabledUncheckedColor = colors.outline.copy(alpha = 0.38f),
                )
                Checkbox(
                    checked = checkedState.value,
                    onCheckedChange = null,
                    enabled = enabled,
                    colors = checkboxColors
                )

                // With an empty label the row holds only the checkbox.
                if (label.isNotEmpty()) {
                    Text(
                        text = label,
                        color = colors.onSurface,
                        fontFamily = nuiDefaultFontFamily()
                    )
                }
            }

            // Supporting text shows whether or not there is an error, and only its color depends
            // on is_error.
            if (supporting.isNotEmpty()) {
                Text(
                    text = supporting,
                    color = if (isError) colors.destructive else colors.onSurfaceVariant,
                    fontFamily = nuiDefaultFontFamily(),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
