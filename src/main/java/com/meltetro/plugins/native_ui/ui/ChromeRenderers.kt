package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.carousel.HorizontalMultiBrowseCarousel
import androidx.compose.material3.carousel.rememberCarouselState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.BadgeContent
import com.meltetro.mobile.ui.nativerender.BadgedIcon
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView
import com.meltetro.mobile.ui.nativerender.sendPress
import com.meltetro.mobile.ui.nativerender.TabBarContent

/** The index of the first `tab` child marked `active`, or 0 when none is. */
private fun List<NativeUINode>.activeIndex() = indexOfFirst { it.props.getBool("active") }.coerceAtLeast(0)

/**
 * A `top_bar` node: an M3 top app bar with its `title`, a `navigation_icon` that sends
 * `on_navigation`, and its `top_bar_action` children as actions (an icon button when the action
 * has an `icon`, else a text button with its `label`), each sending its press.
 */
object TopBarRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val ff = nuiDefaultFontFamily()
        val navIcon = node.props.getString("navigation_icon")
        val onNavigation = node.props.getCallbackId("on_navigation")
        TopAppBar(
            title = { Text(node.props.getString("title"), fontFamily = ff) },
            modifier = modifier,
            navigationIcon = {
                if (navIcon.isNotEmpty()) {
                    IconButton({ if (onNavigation != 0) NativeUIBridge.sendPressEvent(onNavigation, node.id) }) {
                        MaterialIcon(navIcon, node.props.getString("navigation_label").ifEmpty { null })
                    }
                }
            },
            actions = {
                node.children.filter { it.type == "top_bar_action" }.forEach { action ->
                    val icon = action.props.getString("icon")
                    val label = action.props.getString("label")
                    val enabled = !action.props.getBool("disabled")
                    if (icon.isNotEmpty()) {
                        IconButton({ action.sendPress() }, enabled = enabled) { MaterialIcon(icon, label) }
                    } else {
                        TextButton({ action.sendPress() }, enabled = enabled) { Text(label, fontFamily = ff) }
                    }
                }
            },
        )
    }
}

/**
 * A `bottom_nav` node: the [TabBarContent] bar built from its `tab` children (`label`, `icon`,
 * `badge`, `news`, `search`, `url`, `hidden`, `active`) and the first child of its `accessory`
 * child, tinted by `tabs_background`, `active_color` and `text_color`; `hidden` hides it all.
 * A tab with a `url` is its load's request id. The selection moves at once on a tap; a new active
 * tab from the server moves it there and ends the pending load.
 */
object BottomNavRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val p = node.props
        val tabs = node.children.filter { it.type == "tab" }
        val activeTabIdx = tabs.activeIndex()
        val selection = remember(node.id) { mutableIntStateOf(activeTabIdx) }
        val pendingTabId = remember(node.id) { mutableStateOf<String?>(null) }
        val supersededTabIds = remember(node.id) { mutableSetOf<String>() }
        LaunchedEffect(activeTabIdx) {
            selection.intValue = activeTabIdx
            pendingTabId.value = null
        }
        Box(modifier) {
            TabBarContent(
                hideTabBar = p.getBool("hidden"),
                accessory = node.children.firstOrNull { it.type == "accessory" },
                bgArgb = p.getColor("tabs_background", 0),
                visibleTabs = tabs.filter { !it.props.getBool("hidden") },
                tabs = tabs,
                selection = selection,
                activeTabIdx = activeTabIdx,
                tabIds = tabs.map { it.props.getString("url") },
                pendingTabId = pendingTabId,
                supersededTabIds = supersededTabIds,
                chromeFontFamily = nuiDefaultFontFamily(),
                activeColorArgb = p.getColor("active_color", 0),
                textColorArgb = p.getColor("text_color", 0),
            )()
        }
    }
}

/**
 * A `side_nav` node: a navigation rail of its `tab` children (`label`, `icon`, `badge`, `news`,
 * `active`), the wide-screen counterpart of the bottom nav. A tap selects the tab and sends its press.
 */
object SideNavRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val tabs = node.children.filter { it.type == "tab" }
        val active = tabs.activeIndex()
        val selection = remember(node.id) { mutableIntStateOf(active) }
        LaunchedEffect(active) { selection.intValue = active }
        val ff = nuiDefaultFontFamily()
        NavigationRail(modifier) {
            tabs.forEachIndexed { i, tab ->
                val label = tab.props.getString("label")
                val icon = tab.props.getString("icon", "circle")
                val badge = tab.props.getString("badge")
                NavigationRailItem(
                    selected = i == selection.intValue,
                    onClick = {
                        selection.intValue = i
                        tab.sendPress()
                    },
                    icon = {
                        if (badge.isNotEmpty() || tab.props.getBool("news")) {
                            BadgedBox(badge = { BadgeContent(badge, ff) }) { BadgedIcon(icon, label) }
                        } else {
                            MaterialIcon(icon, label)
                        }
                    },
                    label = { Text(label, fontFamily = ff) },
                )
            }
        }
    }
}

/** A `tab` (`label`, optional `icon`) as an M3 tab; a tap selects it and sends its press. */
@Composable
private fun TabItem(node: NativeUINode, selected: Boolean, modifier: Modifier, onSelect: () -> Unit) {
    val icon = node.props.getString("icon")
    val ff = nuiDefaultFontFamily()
    Tab(
        selected = selected,
        onClick = {
            onSelect()
            node.sendPress()
        },
        modifier = modifier,
        text = { Text(node.props.getString("label"), fontFamily = ff) },
        icon = if (icon.isEmpty()) null else { { MaterialIcon(icon, null) } },
    )
}

/** A `tab` node on its own, selected by its `active` prop. */
object TabRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) = TabItem(node, node.props.getBool("active"), modifier) {}
}

/**
 * A `tab_row` node: its `tab` children in an M3 tab row. A tap moves the indicator at once; a new
 * `active` tab from the server moves it there.
 */
object TabRowRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val active = node.children.activeIndex()
        val selection = remember(node.id) { mutableIntStateOf(active) }
        LaunchedEffect(active) { selection.intValue = active }
        PrimaryTabRow(selection.intValue, modifier) {
            node.children.forEachIndexed { i, tab ->
                TabItem(tab, i == selection.intValue, Modifier) { selection.intValue = i }
            }
        }
    }
}

/**
 * A `pager` node: one child per page, swiped horizontally. It starts at `page`; a settled page
 * other than the last one reported is sent to `on_change`, and a new `page` from the server that is
 * not that echo scrolls there.
 */
object PagerRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val page = node.props.getInt("page")
        val onChangeCb = node.props.getCallbackId("on_change")
        val state = rememberPagerState(page) { node.children.size }
        val lastSent = remember(node.id) { mutableIntStateOf(page) }
        LaunchedEffect(page) {
            if (page != lastSent.intValue) {
                lastSent.intValue = page
                state.animateScrollToPage(page)
            }
        }
        LaunchedEffect(state, onChangeCb) {
            snapshotFlow { state.settledPage }.collect {
                if (it != lastSent.intValue) {
                    lastSent.intValue = it
                    if (onChangeCb != 0) NativeUIBridge.sendEvent(onChangeCb, node.id, it)
                }
            }
        }
        HorizontalPager(state, modifier, key = { node.children[it].id }) { NodeView(node.children[it]) }
    }
}

/**
 * A `carousel` node: its children in an M3 multi-browse carousel, items about `item_width` dp
 * wide (default 186) and `spacing` dp apart (default 8), each clipped to the large shape.
 */
object CarouselRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val state = rememberCarouselState { node.children.size }
        HorizontalMultiBrowseCarousel(
            state = state,
            preferredItemWidth = node.props.getFloat("item_width", 186f).dp,
            modifier = modifier,
            itemSpacing = node.props.getFloat("spacing", 8f).dp,
        ) { NodeView(node.children[it], Modifier.maskClip(MaterialTheme.shapes.extraLarge)) }
    }
}
