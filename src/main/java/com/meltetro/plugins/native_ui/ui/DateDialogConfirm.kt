/*
 * Renders a date dialog's confirm button, which hands a LocalDate to onConfirm when tapped.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import java.time.LocalDate

/**
 * The picker's selected millis go through DatePickerRenderer.toUtcLocalDate; if nothing is
 * selected, initial is passed back unchanged.
 */
@Composable
internal fun DateDialogConfirm(state: DatePickerState, initial: LocalDate, onConfirm: (LocalDate) -> Unit, confirmLabel: String) =
    TextButton(
        onClick = { onConfirm(state.selectedDateMillis?.let(DatePickerRenderer::toUtcLocalDate) ?: initial) },
    ) { Text(confirmLabel, fontFamily = nuiDefaultFontFamily()) }
