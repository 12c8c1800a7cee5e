package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsSheetPaneRendererKt {
    /**
     * Empty content that draws nothing. Being a var, any reassignment changes every caller.
     */
    internal var lambda_1: @Composable () -> Unit = {}
}
