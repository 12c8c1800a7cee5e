package com.meltetro.plugins.native_ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** The colours and font sizes that the form renderers draw with. A null [onInput] keeps the surface colours. */
data class NativeUITokens(
    val primary: Color,
    val onPrimary: Color,
    val onSurface: Color,
    val onSurfaceVariant: Color,
    val surfaceVariant: Color,
    val outline: Color,
    val destructive: Color,
    val inputFill: Color,
    val onInput: Color? = null,
    val fontSm: TextUnit = 14.sp,
    val fontMd: TextUnit = 16.sp,
    val fontLg: TextUnit = 18.sp,
)

/** The tokens for light and dark mode; state, so renderers on screen redraw when they are set. */
object NativeUITheme {
    var light by mutableStateOf(
        NativeUITokens(
            primary = Color(0xFF6750A4), onPrimary = Color.White, onSurface = Color(0xFF1D1B20),
            onSurfaceVariant = Color(0xFF49454F), surfaceVariant = Color(0xFFE7E0EC), outline = Color(0xFF79747E),
            destructive = Color(0xFFB3261E), inputFill = Color(0xFFF3EDF7),
        )
    )
    var dark by mutableStateOf(
        NativeUITokens(
            primary = Color(0xFFD0BCFF), onPrimary = Color(0xFF381E72), onSurface = Color(0xFFE6E0E9),
            onSurfaceVariant = Color(0xFFCAC4D0), surfaceVariant = Color(0xFF49454F), outline = Color(0xFF938F99),
            destructive = Color(0xFFF2B8B5), inputFill = Color(0xFF2B2930),
        )
    )
}
