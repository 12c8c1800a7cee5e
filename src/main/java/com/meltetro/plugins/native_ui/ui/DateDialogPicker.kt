/*
 * Renders a Material 3 date picker bound to the caller's state, with the mode toggle shown.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.DateDialogPicker(state: DatePickerState, title: String) {
    // An empty title gives a null title slot, so neither the title text nor its 16 dp padding is
    // drawn. The ColumnScope receiver means this can only be called inside column content.
    DatePicker(
        state = state,
        showModeToggle = true,
        title = if (title.isNotEmpty()) {
            { Text(title, fontFamily = nuiDefaultFontFamily(), modifier = Modifier.padding(16.dp)) }
        } else null,
    )
}
