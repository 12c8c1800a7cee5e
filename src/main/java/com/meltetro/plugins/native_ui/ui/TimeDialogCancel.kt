/*
 * Renders a text button showing cancelLabel in the default font; tapping it only calls onCancel
 * and passes no time.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
internal fun TimeDialogCancel(onCancel: () -> Unit, cancelLabel: String) =
    TextButton(onClick = onCancel) { Text(cancelLabel, fontFamily = nuiDefaultFontFamily()) }
