/*
 * Shows "Dial" while keyboardEntry is true and "Keyboard" otherwise, so the label names the mode
 * that is not active.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Reading the MutableState here makes this text recompose whenever the flag changes.
 */
@Composable
internal fun RowScope.TimeDialogKeyboardToggleLabel(keyboardEntry: MutableState<Boolean>) =
    Text(
        if (keyboardEntry.value) "Dial" else "Keyboard",
        fontFamily = nuiDefaultFontFamily(),
    )
