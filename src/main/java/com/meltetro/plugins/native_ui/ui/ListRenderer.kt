/*
 * Renders a NativeUINode as a scrolling Compose list, either a horizontal row or a vertical
 * column, and reports scroll-end and pull-to-refresh back as NativeUIBridge press events carrying
 * the node id. Render reads flags and callback ids from the node's props and keeps the scroll
 * state plus two remembered flags. It builds the list as a composable lambda, then calls it
 * directly or inside a PullToRefreshBox. Vertical lists expand each list_section child into
 * header, row, footer and gap items, and lay them out as grouped or plain sections. End-of-list
 * detection runs in a LaunchedEffect that watches the layout through snapshotFlow.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp

import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView

import kotlinx.coroutines.launch

object ListRenderer {

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val horizontal = node.props.getBool("horizontal")
        val separator = node.props.getBool("separator")
        // A callback id of 0 is treated throughout as "no callback", which turns off
        // pull-to-refresh here and end detection for on_end_reached below.
        val onRefreshId = node.props.getCallbackId("on_refresh")
        val onEndReachedId = node.props.getCallbackId("on_end_reached")

        val listState = rememberLazyListState()
        // Both flags are remembered so they survive recomposition; isLoadingMore latches
        // end-of-list reports.
        val isRefreshing = remember { mutableStateOf(false) }
        val isLoadingMore = remember { mutableStateOf(false) }

        // Report on_end_reached when the list is scrolled to its last item.
        if (onEndReachedId != 0) {
            LaunchedEffect(listState) {
                // snapshotFlow re-reads the layout after each change and emits only when the
                // boolean changes, so a long fling at the bottom does not produce repeated
                // emissions.
                snapshotFlow {
                    val info = listState.layoutInfo
                    val lastVisible = info.visibleItemsInfo.lastOrNull()?.index ?: -1
                    // totalItemsCount counts every lazy item, including headers, footers, markers
                    // and gaps, so "end" means the last of those is visible. With 20 items, the
                    // last visible index must reach 19. An empty list is never at its end.
                    info.totalItemsCount > 0 && lastVisible >= info.totalItemsCount - 1
                }.collect { atEnd ->
                    if (atEnd && !isLoadingMore.value) {
                        // The latch allows one event per arrival at the end. It clears only when
                        // the last item scrolls out of view, which allows the next arrival to fire
                        // again.
                        isLoadingMore.value = true
                        NativeUIBridge.sendPressEvent(onEndReachedId, node.id)
                    } else if (!atEnd) {
                        isLoadingMore.value = false
                    }
                }
            }
        }

        // Tapping the vertical list hides the software keyboard.
        val keyboard = LocalSoftwareKeyboardController.current
        val dismissKeyboardTap = Modifier.pointerInput(Unit) {
            detectTapGestures { keyboard?.hide() }
        }

        // The same lambda is used with or without the refresh wrapper, so the list body is written
        // once.
        val list: @Composable () -> Unit = {
            if (horizontal) {
                // When refresh is on, the caller's modifier goes to PullToRefreshBox instead, so
                // it is not applied twice. Horizontal lists ignore sections and separators and
                // render children through NodeView rather than ListRow.
                LazyRow(
                    modifier = if (onRefreshId != 0) Modifier else modifier,
                    state = listState,
                ) {
                    node.children.forEach { child ->
                        item(key = child.id) { NodeView(child) }
                    }
                }
            } else {
                // Lists made of list_section children render as grouped
                // sections unless `plain` is set; plain sections get sticky
                // headers.
                val hasSections = node.children.any {
                    // With plain set, or with no list_section children, hasSections is false.
                    it.type == "list_section"
                } && !node.props.getBool("plain")

                LazyColumn(
                    modifier = (if (onRefreshId != 0) Modifier else modifier)
                        .then(dismissKeyboardTap),
                    state = listState,
                ) {
                    // The outer index is used for flat separators and for section gaps; childIndex
                    // is used for rows within a section.
                    node.children.forEachIndexed { index, child ->
                        if (child.type == "list_section") {
                            val header = child.props.getString("header", "")
                            val footer = child.props.getString("footer", "")

                            // Grouped lists scroll their headers with the
                            // rows; plain ones pin them.
                            if (header.isNotEmpty() && hasSections) {
                                // The h_, s_ and f_ prefixes keep header, marker and footer keys
                                // from colliding with row keys, which must be unique within the
                                // LazyColumn.
                                item(key = "h_${child.id}") { SectionHeader(header, false) }
                            } else if (header.isNotEmpty()) {
                                // A sticky header stays pinned at the top until the next section's
                                // header pushes it off.
                                stickyHeader(key = "h_${child.id}") { SectionHeader(header, true) }
                            } else if (hasSections) {
                                // A headerless section still gets a marker so
                                // it stays apart from the one above it.
                                item(key = "s_${child.id}") {
                                    // The modifier order yields a bar 28dp tall and 3dp wide,
                                    // inset 32dp on each side. The 999dp radius exceeds half of
                                    // either size, so the bar is fully rounded.
                                    Spacer(
                                        Modifier
                                            .height(28.dp)
                                            .padding(horizontal = 32.dp)
                                            .width(3.dp)
                                            .clip(RoundedCornerShape(999.dp))
                                            .background(MaterialTheme.colorScheme.primary),
                                    )
                                }
                            }

                            child.children.forEachIndexed { childIndex, sectionChild ->
                                item(key = sectionChild.id) {
                                    if (hasSections) {
                                        // First and last flags per row: a three-row section gives
                                        // (true,false), (false,false), (false,true), and a
                                        // single-row section gives (true,true).
                                        SectionRow(
                                            childIndex == 0,
                                            childIndex == child.children.size - 1,
                                        ) {
                                            ListRow(sectionChild)
                                        }
                                    } else {
                                        ListRow(sectionChild)
                                        // Dividers between rows inside a section
                                        if (separator && childIndex < child.children.size - 1) {
                                            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                                        }
                                    }
                                }
                            }
                            if (footer.isNotEmpty()) {
                                item(key = "f_${child.id}") { SectionFooter(footer, hasSections) }
                            }
                            // Grouped sections stand apart by a SectionGap.
                            if (hasSections && index < node.children.size - 1) {
                                // The gap item has no key, so its identity is positional. With
                                // three sections, gaps follow only the first two.
                                item(content = SectionGapItem.content)
                            }
                        } else {
                            // Flat child (not in a section)
                            item(key = child.id) {
                                ListRow(child)
                                // This compares against the parent's child count, so the last
                                // top-level child, flat or not, is never followed by a divider.
                                if (separator && index < node.children.size - 1) {
                                    HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                                }
                            }
                        }
                    }
                }
            }
        }

        if (onRefreshId != 0) {
            // Pull-to-refresh: wrap the list in PullToRefreshBox (Material 3).
            val pullState = rememberPullToRefreshState()
            // The coroutine scope is tied to this composition, so the reset it launches is
            // cancelled if the list leaves the screen.
            val scope = rememberCoroutineScope()
            // sendPressEvent is called synchronously in onRefresh, before the reset is launched,
            // so isRefreshing flips back to false on the next dispatch regardless of when the app
            // finishes its refresh.
            PullToRefreshBox(
                isRefreshing = isRefreshing.value,
                onRefresh = {
                    isRefreshing.value = true
                    NativeUIBridge.sendPressEvent(onRefreshId, node.id)
                    // Clear the indicator once the refresh event has been sent.
                    scope.launch { isRefreshing.value = false }
                },
                state = pullState,
                modifier = modifier,
            ) { list() }
        } else {
            list()
        }
    }
}
