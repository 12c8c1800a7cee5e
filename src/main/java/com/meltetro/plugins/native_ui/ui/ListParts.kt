package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView

/**
 * A section's header text. A pinned (sticky) header gets the surface colour behind it so rows
 * scrolling underneath stay hidden; a grouped one is inset to line up with the rows' content.
 */
@Composable
internal fun SectionHeader(text: String, pinned: Boolean) = Text(
    text,
    Modifier.fillMaxWidth()
        .then(if (pinned) Modifier.background(MaterialTheme.colorScheme.surface) else Modifier)
        .padding(start = if (pinned) 16.dp else 32.dp, end = 16.dp, top = 16.dp, bottom = 8.dp),
    color = MaterialTheme.colorScheme.primary,
    style = MaterialTheme.typography.labelLarge,
    fontFamily = nuiDefaultFontFamily(),
)

/**
 * One row of a grouped section: the rows of a section share one inset card, whose top corners
 * round on the first row and bottom corners on the last (both on a single-row section).
 */
@Composable
internal fun SectionRow(first: Boolean, last: Boolean, content: @Composable () -> Unit) = Box(
    Modifier.padding(horizontal = 16.dp).fillMaxWidth().clip(sectionRowShape(first, last))
        .background(MaterialTheme.colorScheme.surfaceContainerLow),
) { content() }

/** The card shape of a grouped row: 16dp corners at the group's ends, square between rows. */
internal fun sectionRowShape(first: Boolean, last: Boolean): RoundedCornerShape {
    val top = if (first) 16.dp else 0.dp
    val bottom = if (last) 16.dp else 0.dp
    return RoundedCornerShape(topStart = top, topEnd = top, bottomEnd = bottom, bottomStart = bottom)
}

/** A section's footer text, inset like the rows in a grouped list, with room below it. */
@Composable
internal fun SectionFooter(text: String, grouped: Boolean) = Text(
    text,
    Modifier.padding(start = if (grouped) 32.dp else 16.dp, end = 16.dp, top = 8.dp, bottom = 16.dp),
    color = MaterialTheme.colorScheme.onSurfaceVariant,
    style = MaterialTheme.typography.bodySmall,
    fontFamily = nuiDefaultFontFamily(),
)

/** A list's row: the child node itself, across the list's full width. */
@Composable
internal fun ListRow(node: NativeUINode) = NodeView(node, Modifier.fillMaxWidth())

/** Blank 16dp space between grouped sections. */
@Composable
internal fun SectionGap() = Spacer(Modifier.height(16.dp))
