package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsListRendererKt {
    /**
     * Lazy-list item that only draws a SectionGap. Being a var, any reassignment changes every
     * list using it.
     */
    internal var lambda_1: @Composable LazyItemScope.() -> Unit = {
        SectionGap()
    }
}
