/*
 * Checks the chrome nodes (pressable menus, top bar, bottom and side navigation, tab rows, pagers
 * and carousels) by clicking rendered text or content descriptions and comparing the recorded
 * events. Each expected string reads callback, node id and value, for example "9/1/null" for
 * on_navigation 9 on the top bar with id 1.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import org.junit.Assert.assertEquals
import org.junit.Test

class ChromeTest : NodeScreenTest() {
    /**
     * The tab and action nodes take their press callback from their own id plus 100, so pressing
     * node 3 records "103/3/null".
     */
    private fun tab(id: Int, props: String) = uiNode(id, "tab", props, press = id + 100)
    private fun action(id: Int, props: String) = uiNode(id, "top_bar_action", props, press = id + 100)

    @Test fun pressableMenuSendsTheChosenAction() {
        // Pressing the pressable opens its child action as a menu instead of sending its own 101.
        // Choosing Share sends only the action's 103 and closes the menu.
        nodes = listOf(uiNode(1, "pressable", """{"has_menu": true}""", textNode(2, "Photo"), action(3, """{"label": "Share"}"""), press = 101))
        click("Photo")
        click("Share")
        rule.onNodeWithText("Share").assertDoesNotExist()
        assertEquals(listOf("103/3/null"), events)
    }

    @Test fun topBarActionsAndNavigationAreSent() {
        // The icon action is found by its label, used as the content description, and the
        // text-only action by its text. The navigation icon sends on_navigation 9 with the top
        // bar's id.
        nodes = listOf(uiNode(1, "top_bar", """{"title": "Inbox", "navigation_icon": "arrow_back", "navigation_label": "Back", "on_navigation": 9}""",
            action(2, """{"icon": "search", "label": "Search"}"""), action(3, """{"label": "Edit"}""")))
        rule.onNodeWithText("Inbox").assertExists()
        rule.onNodeWithContentDescription("Search").performClick()
        click("Edit")
        rule.onNodeWithContentDescription("Back").performClick()
        assertEquals(listOf("102/2/null", "103/3/null", "9/1/null"), events)
    }

    @Test fun bottomNavShowsBadgesAndSendsTabPress() {
        // Only the tapped tab is sent, and it becomes selected even though its props do not mark
        // it active.
        nodes = listOf(uiNode(1, "bottom_nav", "{}", tab(2, """{"label": "Home", "active": true}"""), tab(3, """{"label": "Inbox", "badge": "3"}""")))
        click("Inbox")
        rule.onNodeWithText("Inbox").assertIsSelected()
        assertEquals(listOf("103/3/null"), events)
    }

    @Test fun bottomNavSendsOnlyTapsThatLoadSomething() {
        nodes = listOf(uiNode(1, "bottom_nav", "{}", tab(2, """{"label": "Home", "active": true, "url": "/"}"""),
            tab(3, """{"label": "Find", "search": true}"""), tab(4, """{"label": "Mail"}"""), tab(5, """{"label": "Feed", "url": "/feed"}""")))
        listOf("Home", "Find", "Mail", "Home", "Feed", "Home").forEach(::click)
        // Home while idle and the search tab send nothing; Home again counts once Feed's load is pending.
        assertEquals(listOf("104/4/null", "105/5/null", "102/2/null"), events)
    }

    @Test fun sideNavSendsItsTabPress() {
        // Side navigation sends the same tab press as bottom navigation and selects the tapped
        // tab.
        nodes = listOf(uiNode(1, "side_nav", "{}", tab(2, """{"label": "Mail", "active": true}"""), tab(3, """{"label": "Chat", "news": true}""")))
        click("Chat")
        rule.onNodeWithText("Chat").assertIsSelected()
        assertEquals(listOf("103/3/null"), events)
    }

    @Test fun tabsPagerAndCarousel() {
        nodes = listOf(
            uiNode(1, "tab_row", "{}", tab(2, """{"label": "One"}"""), tab(3, """{"label": "Two"}""")),
            uiNode(4, "pager", """{"on_change": 5}""", textNode(6, "Page A"), textNode(7, "Page B")),
            uiNode(8, "carousel", "{}", textNode(9, "Card 1"), textNode(10, "Card 2")),
        )
        click("Two")
        rule.onNodeWithText("Two").assertIsSelected()
        // The pager is found as the scrollable node holding Page A. One left swipe moves it to
        // page index 1, which is sent to on_change 5 with the pager's id 4.
        rule.onNode(hasScrollAction() and hasAnyDescendant(hasText("Page A"))).performTouchInput { swipeLeft() }
        rule.waitForIdle()
        // The carousel has no on_change, and the list below holds no event from it.
        rule.onNodeWithText("Card 1").assertExists()
        assertEquals(listOf("103/3/null", "5/4/1"), events)
    }
}
