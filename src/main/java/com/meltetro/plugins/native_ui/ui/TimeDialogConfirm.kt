/*
 * Renders a time dialog's confirm button, which builds a LocalTime from the picker state.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import java.time.LocalTime

/**
 * Hour and minute are read when the button is clicked, so seconds are always zero; for example,
 * hour 14 and minute 5 give 14:05.
 */
@Composable
internal fun TimeDialogConfirm(onConfirm: (LocalTime) -> Unit, state: TimePickerState, confirmLabel: String) =
    TextButton(
        onClick = { onConfirm(LocalTime.of(state.hour, state.minute)) },
    ) { Text(confirmLabel, fontFamily = nuiDefaultFontFamily()) }
