/*
 * Shows a Material icon tinted with the theme's onSurfaceVariant colour and with no content
 * description.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.plugins.native_ui.NativeUITokens

/**
 * Only mode "time" picks the clock icon; any other value, including an empty string, gets the
 * calendar icon.
 */
@Composable
internal fun DatePickerIcon(mode: String, theme: NativeUITokens) =
    MaterialIcon(
        name = if (mode == "time") "clock" else "calendar",
        null,
        tint = theme.onSurfaceVariant,
    )
