package com.meltetro.mobile.ui

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.R

private val MaterialIconsFont = FontFamily(Font(R.font.material_icons))

/** Names the app uses that the Material Icons font spells differently; any other name is used as is. */
private val ICON_ALIASES = mapOf("clock" to "schedule", "calendar" to "calendar_today")

/**
 * Draws the Material Icons glyph named [name] (the font's ligature, e.g. "home") in a [size]
 * square. An unspecified [tint] falls back to the content colour. Assistive tools read
 * [contentDescription] as an image, or nothing when it is null.
 */
@Composable
fun MaterialIcon(
    name: String,
    contentDescription: String?,
    size: Dp = 24.dp,
    tint: Color = LocalContentColor.current,
) {
    val fontSize = with(LocalDensity.current) { size.toSp() }
    Text(
        text = ICON_ALIASES[name] ?: name,
        modifier = Modifier.size(size).wrapContentSize(unbounded = true).clearAndSetSemantics {
            if (contentDescription != null) {
                this.contentDescription = contentDescription
                role = Role.Image
            }
        },
        color = tint,
        fontSize = fontSize,
        lineHeight = fontSize,
        fontFamily = MaterialIconsFont,
        maxLines = 1,
        softWrap = false,
    )
}
