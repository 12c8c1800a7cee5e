package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable

object EmptySheetContent {
    /** Empty content that draws nothing. */
    internal val content: @Composable () -> Unit = {}
}
