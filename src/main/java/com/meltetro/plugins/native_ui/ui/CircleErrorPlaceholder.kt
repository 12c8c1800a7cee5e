/*
 * Draws a 40 dp circle filled with the theme's surfaceVariant colour as the content shown when an
 * async image load ends in an error.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope

/**
 * Holding the lambda in an object gives every caller one instance, and its size and shape equal
 * CircleLoadingPlaceholder's, so going from loading to error keeps the same footprint.
 */
internal object CircleErrorPlaceholder {
    // Circular placeholder shown when the image fails to load
    @JvmField
    val content: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    shape = CircleShape
                )
        )
    }
}
