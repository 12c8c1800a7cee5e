/*
 * Supplies an error slot that fits Coil's SubcomposeAsyncImage, drawing a 56 dp square with 4 dp
 * rounded corners in the theme's surfaceVariant color. The Error state, including its failure
 * cause, is ignored, so every failure shows the same box.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope

/**
 * Size, corners and color match SquareLoadingPlaceholder, so a failed load keeps the footprint the
 * loading box had.
 */
internal object SquareErrorPlaceholder {
    // Rounded-square placeholder shown when the image fails to load
    @JvmField
    val content: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
        Box(
            modifier = Modifier
                .size(56.dp)
                .background(
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    shape = RoundedCornerShape(4.dp)
                )
        )
    }
}
