/*
 * Renders the time dialog's body as one padded column: an optional title, then either keyboard
 * entry or a dial picker, then a mode-toggle button. Both inputs bind to the same TimePickerState,
 * and the mode lives in the caller-owned keyboardEntry MutableState, so flipping it recomposes the
 * column and swaps the input without losing the selected time.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.material3.TimeInput
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The time dialog's column content; the dialog calls an instance inside its content lambda.
 */
internal class TimeDialogColumnContent(
    private val title: String,
    private val state: TimePickerState,
    private val keyboardEntry: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // With an empty title, both the text and its 12dp bottom gap are omitted.
            if (title.isNotEmpty()) {
                Text(
                    text = title,
                    modifier = Modifier.padding(bottom = 12.dp),
                    fontFamily = nuiDefaultFontFamily(),
                )
            }
            // Both branches share state, so the chosen hour and minute survive switching modes.
            if (keyboardEntry.value) {
                TimeInput(state = state)
            } else {
                TimePicker(state = state)
            }
            // Switches between the dial picker and keyboard input
            TextButton(
                onClick = {
                    keyboardEntry.value = !keyboardEntry.value
                },
            ) {
                // The label receives the MutableState itself rather than its current value.
                TimeDialogKeyboardToggleLabel(keyboardEntry)
            }
        }
    }
}
