/*
 * Draws the placeholder string as plain text in the plugin's default font family.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun DatePickerPlaceholder(placeholder: String) =
    Text(placeholder, fontFamily = nuiDefaultFontFamily())
