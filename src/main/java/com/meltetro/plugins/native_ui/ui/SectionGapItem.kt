package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object SectionGapItem {
    /** Lazy-list item that only draws a SectionGap. */
    internal val content: @Composable LazyItemScope.() -> Unit = {
        SectionGap()
    }
}
