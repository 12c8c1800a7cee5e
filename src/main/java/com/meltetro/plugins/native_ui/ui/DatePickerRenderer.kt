package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset

/**
 * Renders a `date_picker` node: a field showing the chosen `value` (ISO, "2026-12-17", or "14:30"
 * when `mode` is "time") or else the `placeholder`, under an optional `label`. Tapping it (unless
 * `disabled`) opens a date or time dialog with `title`, `confirm_label` and `cancel_label`; a
 * confirmed pick is kept locally and sent to `on_change` as its ISO string. A new `value` from the
 * server replaces the shown one unless it is the echo of what this field last sent.
 */
object DatePickerRenderer {

    /** The calendar day of UTC epoch millis (as M3's DatePicker reports them), whatever the device's zone. */
    fun toUtcLocalDate(millis: Long): LocalDate = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val p = node.props
        val mode = p.getString("mode", "date")
        val value = p.getString("value")
        val label = p.getString("label")
        val title = p.getString("title")
        val onChangeCb = p.getCallbackId("on_change")
        val theme = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val ff = nuiDefaultFontFamily()

        val selected = remember(node.id) { mutableStateOf(value) }
        val lastSent = remember(node.id) { mutableStateOf(value) }
        val open = remember { mutableStateOf(false) }
        // Only a prop that differs from what this field last sent replaces the local value.
        LaunchedEffect(value) {
            if (value != lastSent.value) {
                selected.value = value
                lastSent.value = value
            }
        }
        val close = { open.value = false }
        val commit = { picked: String ->
            open.value = false
            selected.value = picked
            lastSent.value = picked
            if (onChangeCb != 0) NativeUIBridge.sendEvent(onChangeCb, node.id, picked)
        }

        Column(modifier) {
            if (label.isNotEmpty()) {
                Text(label, color = theme.onSurfaceVariant, fontFamily = ff, style = MaterialTheme.typography.bodySmall)
            }
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(theme.inputFill)
                    .clickable(enabled = !p.getBool("disabled")) { open.value = true }
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(Modifier.weight(1f)) {
                    if (selected.value.isNotEmpty()) {
                        Text(selected.value, color = theme.onInput ?: theme.onSurface, fontFamily = ff)
                    } else {
                        CompositionLocalProvider(LocalContentColor provides theme.onSurfaceVariant) {
                            DatePickerPlaceholder(p.getString("placeholder"))
                        }
                    }
                }
                DatePickerIcon(mode, theme)
            }
        }

        if (open.value) {
            val confirmLabel = p.getString("confirm_label", "OK")
            val cancelLabel = p.getString("cancel_label", "Cancel")
            // The dialog starts at the shown value, or now when there is none (or it doesn't parse).
            if (mode == "time") {
                val initial = runCatching { LocalTime.parse(selected.value) }.getOrElse { LocalTime.now() }
                val state = rememberTimePickerState(initial.hour, initial.minute, p.getBool("is_24_hour", true))
                val keyboardEntry = remember { mutableStateOf(false) }
                DatePickerDialog(
                    onDismissRequest = close,
                    confirmButton = { TimeDialogConfirm({ commit(it.toString()) }, state, confirmLabel) },
                    dismissButton = { TimeDialogCancel(close, cancelLabel) },
                ) { TimeDialogColumnContent(title, state, keyboardEntry)() }
            } else {
                val initial = runCatching { LocalDate.parse(selected.value) }.getOrElse { LocalDate.now() }
                val state = rememberDatePickerState(initial.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
                DatePickerDialog(
                    onDismissRequest = close,
                    confirmButton = { DateDialogConfirm(state, initial, { commit(it.toString()) }, confirmLabel) },
                    dismissButton = { DateDialogCancel(close, cancelLabel) },
                ) { DateDialogPicker(state, title) }
            }
        }
    }
}
