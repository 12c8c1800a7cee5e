package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.RenderNode
import com.meltetro.mobile.ui.nativerender.buildModifier
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * RadioGroup — M3 radio group as a vertical column.
 *
 * Props:
 *   - value: String  (currently selected child value — single-selection)
 *   - label: String  (optional group label)
 *   - on_change: Int (callback ID; fires with the newly selected Radio's value)
 *   - disabled: Bool (propagates to all child Radios)
 *
 * Single-parent semantics are enforced here (not in RadioRenderer):
 * choosing a Radio naturally deselects its siblings because only one
 * `selected == value` can be true. Children are rendered in tree order,
 * so Radios (and any decoration between them, e.g. labels) appear in
 * the order they were declared.
 */
internal object RadioGroupRenderer {

    @Composable
    fun Render(
        node: NativeUINode,
        modifier: Modifier
    ) {
        val props = node.props
        val value = props.getString("value")
        val label = props.getString("label")
        val onChangeId = props.getCallbackId("on_change")
        val disabled = props.getBool("disabled")

        // Accessibility props.
        val a11yLabel = props.getString("a11y_label")
        val a11yHint = props.getString("a11y_hint")

        // Form-field error wrapper.
        val isError = props.getBool("is_error")
        val supporting = props.getString("supporting")

        // Resolve theme tokens once.
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        // Group description: the a11y hint, or the supporting text when
        // the group is in error.
        val groupDescription = a11yHint.ifEmpty { if (isError && supporting.isNotEmpty()) supporting else "" }

        // Group-level single-parent semantics live here. Radio children
        // are rendered by RadioRenderer with the group's selection and
        // onChangeId injected; other child types are rendered as-is.
        // Keyed on `node.id` only, so a new `value` prop doesn't reset
        // the local selection; the LaunchedEffect below syncs it.
        val selectedValue = remember(node.id) { mutableStateOf(value) }
        // Track the last value we sent via on_change so we don't
        // revert to a stale prop value before round-trip catches up.
        val lastSentValue = remember(node.id) { mutableStateOf(value) }
        // Reruns only when the prop changes. A prop equal to lastSentValue is the echo of our own
        // selection and is ignored. Any other value is adopted as both the selection and the new
        // baseline. For example, after picking "b", an echoed "b" is ignored, but a later "c" from
        // the host selects "c".
        LaunchedEffect(value) {
            if (value != lastSentValue.value) {
                selectedValue.value = value
                lastSentValue.value = value
            }
        }

        // The group label and description go on the Column, so assistive tools treat the Radios as
        // one group.
        Column(
            modifier = modifier.nuiA11y(a11yLabel, groupDescription),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (label.isNotEmpty()) {
                Text(
                    text = label,
                    color = if (isError) tokens.destructive else tokens.onSurfaceVariant,
                    // Form-field decoration uses the default font family.
                    fontFamily = nuiDefaultFontFamily()
                )
                // The spacer appears only with a label, so an unlabelled group starts flush with
                // its first child.
                Spacer(Modifier.height(8.dp))
            }

            node.children.forEach { child ->
                if (child.type == "radio") {
                    // Rebuilt only when the state holders, onChangeId or node change, so each
                    // Radio gets a stable lambda across selection changes.
                    val handleSelect: (String) -> Unit = remember(
                        selectedValue, lastSentValue, onChangeId, node
                    ) {
                        { newValue: String ->
                            selectedValue.value = newValue
                            // Local state is updated before the event is sent, so the new
                            // selection shows at once and the pending echo is recognised by the
                            // LaunchedEffect.
                            lastSentValue.value = newValue
                            // An onChangeId of 0 means no callback; the selection still changes
                            // locally.
                            if (onChangeId != 0) {
                                // The event carries the group's id, not the Radio child's id.
                                NativeUIBridge.sendRadioChangeEvent(onChangeId, node.id, newValue)
                            }
                        }
                    }
                    RadioRenderer.Render(
                        node = child,
                        modifier = child.buildModifier(),
                        // Read during composition so every Radio recomposes when the selection
                        // changes.
                        groupSelectedValue = selectedValue.value,
                        groupDisabled = disabled,
                        onSelect = handleSelect
                    )
                } else {
                    // Non-radio children (labels, dividers, etc.) get
                    // rendered by the standard dispatcher.
                    child.RenderNode()
                }
            }

            // Supporting text shows whether or not the group is in error; only its colour depends
            // on isError.
            if (supporting.isNotEmpty()) {
                Text(
                    text = supporting,
                    color = if (isError) tokens.destructive else tokens.onSurfaceVariant,
                    // Same default font as the label.
                    fontFamily = nuiDefaultFontFamily(),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
