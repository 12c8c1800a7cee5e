/*
 * Draws a bottom tab bar when the instance is invoked as a composable: an optional accessory
 * surface stacked above a Material 3 NavigationBar, with one item for each visible tab. The
 * selection, the pending tab id and the set of superseded ids are mutable state owned by the
 * caller and shared with it. A tap first writes the selection. Tabs that carry a url can then
 * record a request id as pending and mark any earlier pending id as superseded, after which a
 * press event goes through NativeUIBridge. Any colour argument of zero keeps the Material default.
 */
package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarDefaults
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.MaterialIcon

/**
 * Bottom tab bar: an optional accessory surface above an M3 `NavigationBar`,
 * with per-tab badges and tab-tint overrides.
 */
internal class TabBarContent(
    private val hideTabBar: Boolean,
    private val accessory: NativeUINode?,
    private val bgArgb: Int,
    private val visibleTabs: List<NativeUINode>,
    private val tabs: List<NativeUINode>,
    private val selection: MutableIntState,
    private val activeTabIdx: Int,
    private val tabIds: List<String>,
    private val pendingTabId: MutableState<String?>,
    private val supersededTabIds: MutableSet<String>,
    private val chromeFontFamily: FontFamily,
    private val activeColorArgb: Int,
    private val textColorArgb: Int,
) {
    @Composable
    operator fun invoke() {
    // A hidden bar composes nothing at all, so the accessory disappears along with it.
    if (hideTabBar) return

    // Only the accessory's first child is rendered; a null accessory or one with no children skips
    // the surface entirely.
    val accessoryChild = accessory?.children?.firstOrNull()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The accessory sits directly above the bar, rounded only at its top corners.
        if (accessoryChild != null) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(
                    topStart = 16.dp, topEnd = 16.dp,
                ),
                color = MaterialTheme.colorScheme.surfaceContainerHigh,
                tonalElevation = 3.dp,
                shadowElevation = 4.dp,
            ) {
                AccessoryContent(accessoryChild)
            }
        }

        // A set tabs-background tints the bar's container; zero leaves the M3 default.
        val barColor = if (bgArgb != 0) argbToComposeColor(bgArgb) else NavigationBarDefaults.containerColor
        NavigationBar(containerColor = barColor) {
            // each visible tab keeps its index in the full tabs list
            for (tabNode in visibleTabs) {
                // Example: if visibleTabs hides B from tabs [A, B, C], C still yields index 2, so
                // selection and tabIds stay aligned with the full list; a node absent from tabs
                // yields -1.
                val originalIdx = tabs.indexOf(tabNode)
                val label = tabNode.props.getString("label", "")
                val icon = tabNode.props.getString("icon", "circle")
                val badge = tabNode.props.getString("badge", "")
                val news = tabNode.props.getBool("news")
                val search = tabNode.props.getBool("search")
                // Reading selection.intValue during composition makes every item recompose when
                // any tap changes it.
                val selected = originalIdx == selection.intValue
                // The selection moves on every tap, including search tabs and tabs with no press
                // handler; only the event sending below is gated.
                val onTap = {
                    selection.intValue = originalIdx
                    // tapping the already-active tab only counts while a load is still pending
                    val canRetap = originalIdx != activeTabIdx || pendingTabId.value != null
                    if (!search && canRetap && tabNode.onPress != 0) {
                        // Only tabs with a non-empty url join pending-load tracking; other tabs
                        // send their event without touching pendingTabId.
                        if (tabNode.props.getString("url", "").isNotEmpty()) {
                            // An index outside tabIds, including -1, falls back to an empty
                            // request id.
                            val requestId = tabIds.getOrElse(originalIdx) { "" }
                            // supersede the prior in-flight tap instead of dropping this one
                            pendingTabId.value?.takeIf { it != requestId }
                                ?.let { supersededTabIds.add(it) }
                            // Example: with "a" pending, tapping the tab whose id is "b" adds "a"
                            // to supersededTabIds and makes "b" pending; tapping "b" again adds
                            // nothing.
                            pendingTabId.value = requestId
                        }
                        // The event is sent only after the pending state is updated, so the
                        // receiver can already see the new pending id.
                        NativeUIBridge.sendPressEvent(tabNode.onPress, tabNode.id)
                    }
                }
                // tab-tint (active-color / text-color) recolours the items
                var itemColors = NavigationBarItemDefaults.colors()
                // Active-colour overrides apply first, and text-colour overrides are layered on
                // the result; the two touch disjoint colour slots, so neither overwrites the
                // other.
                if (activeColorArgb != 0) {
                    val active = argbToComposeColor(activeColorArgb)
                    itemColors = itemColors.copy(
                        selectedIconColor = active,
                        selectedTextColor = active,
                        // re-derive the indicator from the active colour so the pill matches
                        selectedIndicatorColor = active.copy(alpha = 0.16f),
                    )
                }
                // Text colour affects only unselected items, so a selected item keeps the active
                // or default colour.
                if (textColorArgb != 0) {
                    val text = argbToComposeColor(textColorArgb)
                    itemColors = itemColors.copy(
                        unselectedIconColor = text,
                        unselectedTextColor = text,
                    )
                }
                NavigationBarItem(
                    selected = selected,
                    onClick = onTap,
                    icon = {
                        if (badge.isNotEmpty() || news) {
                            // A badge box is used when there is badge text or the news flag is
                            // set; for a news-only tab, BadgeContent receives an empty string.
                            BadgedBox(badge = {
                                BadgeContent(badge, chromeFontFamily)
                            }) {
                                BadgedIcon(icon, label)
                            }
                        } else {
                            // Tabs without badge or news render the plain icon, with the label
                            // passed along.
                            MaterialIcon(icon, label)
                        }
                    },
                    label = {
                        Text(text = label, fontFamily = chromeFontFamily)
                    },
                    colors = itemColors,
                )
            }
        }
    }
    }
}
