/*
 * Supplies a loading slot that fits Coil's SubcomposeAsyncImage, drawing a fixed 40 dp circle
 * filled with the enclosing MaterialTheme's surfaceVariant color. The Loading state argument is
 * ignored, so the circle looks the same for the whole request.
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

internal object CircleLoadingPlaceholder {
    // Circular placeholder shown while the image is loading
    @JvmField
    val content: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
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
