/*
 * Supplies a loading slot that fits Coil's SubcomposeAsyncImage, drawing a 56 dp square with 4 dp
 * rounded corners in the theme's surfaceVariant color. The Loading state argument is ignored, so
 * the box stays unchanged during the request.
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
 * Size, corners and color match SquareErrorPlaceholder, so switching from loading to error keeps
 * the same footprint.
 */
internal object SquareLoadingPlaceholder {
    // Rounded-square placeholder shown while the image is loading
    @JvmField
    val content: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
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
