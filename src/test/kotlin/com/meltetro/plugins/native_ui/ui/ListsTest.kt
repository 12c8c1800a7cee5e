/*
 * Exercises the list renderers on the shared NodeScreenTest screen: grouped lists with section
 * headers and footers, plain lists whose headers stay pinned while scrolling, refresh and
 * end-of-list callbacks, list items with images and trailing controls, and the corner rule for
 * grouped rows. Each test assigns `nodes`, which recomposes the screen, and then checks positions
 * or the recorded "callback/node/value" events. Positions are read in dp from the root, using text
 * nodes in the unmerged tree.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUINode
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Inherits the compose rule, the `events` list and the `nodes` state from NodeScreenTest.
 */
class ListsTest : NodeScreenTest() {
    /**
     * The header and footer go into the section's props, and the rows become its children.
     */
    private fun section(id: Int, header: String, footer: String, rows: List<NativeUINode>) =
        uiNode(id, "list_section", """{"header": "$header", "footer": "$footer"}""", *rows.toTypedArray())

    /**
     * rows(10, 2) yields text nodes 10 and 11 labelled "Row 10" and "Row 11", so each row's id
     * matches its label.
     */
    private fun rows(from: Int, n: Int) = (from until from + n).map { textNode(it, "Row $it") }

    /**
     * The unmerged tree is needed because a row may merge its texts into one node, which would
     * hide the single text's bounds.
     */
    private fun left(text: String) = rule.onNodeWithText(text, useUnmergedTree = true).getBoundsInRoot().left

    @Test fun groupedListShowsHeadersFootersAndInsetRows() {
        // The second section has an empty header and footer, yet its rows must still show.
        nodes = listOf(uiNode(1, "list", "{}", section(2, "Account", "Signed in", rows(10, 1)), section(3, "", "", rows(20, 2))))
        listOf("Account", "Signed in", "Row 20", "Row 21").forEach { rule.onNodeWithText(it).assertExists() }
        // In a grouped list a row's text starts 16dp in and a header's text 32dp in.
        assertEquals(16.dp, left("Row 10"))
        assertEquals(32.dp, left("Account"))
    }

    @Test fun plainListPinsHeadersWhileScrolling() {
        // Forty rows make the first section taller than the screen, so scrolling to index 20 stays
        // inside it.
        nodes = listOf(uiNode(1, "list", """{"plain": true, "separator": true}""", section(2, "First", "", rows(10, 40)), section(3, "Second", "", rows(60, 5))))
        // Plain list rows have no inset.
        assertEquals(0.dp, left("Row 10"))
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(20)
        // After the scroll the "First" header is still on screen, 16dp from the top, instead of
        // scrolling away.
        assertEquals(16.dp, rule.onNodeWithText("First").getBoundsInRoot().top)
    }

    @Test fun pullToRefreshAndEndReachedAreSent() {
        // The sixty rows are direct children with no sections. on_refresh is callback 5 and
        // on_end_reached is callback 6.
        nodes = listOf(uiNode(1, "list", """{"on_refresh": 5, "on_end_reached": 6}""", *rows(10, 60).toTypedArray()))
        // A downward swipe at the top pulls to refresh. This sends "5/1/null": callback 5 from
        // list node 1, with no value.
        rule.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }
        rule.waitForIdle()
        assertEquals(listOf("5/1/null"), events)
        // Reaching the last index, 59, sends the end-reached event exactly once.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(59)
        rule.waitForIdle()
        assertEquals(listOf("5/1/null", "6/1/null"), events)
    }

    @Test fun listItemsShowImagesAndSendTrailingEvents() {
        // Builds a list_item whose headline is "Item <id>", with `props` spliced into the JSON
        // after it.
        val item = { id: Int, props: String -> uiNode(id, "list_item", """{"headline": "Item $id", $props}""") }
        nodes = listOf(
            uiNode(1, "list_item", """{"headline": "Ann", "image": "/nonexistent/a.png", "trailing_type": "icon", "trailing_value": "star"}""", press = 2),
            item(3, """"image": "/nonexistent/b.png", "image_shape": "square", "trailing_type": "text", "trailing_value": "3 new""""),
            item(4, """"trailing_type": "icon_button", "trailing_value": "delete", "trailing_label": "Delete", "on_trailing_press": 7"""),
            uiNode(5, "list_item", """{"headline": "Menu", "trailing_type": "icon_button", "has_menu": true, "trailing_label": "More"}""",
                uiNode(6, "top_bar_action", """{"label": "Archive"}""", press = 8)),
            item(9, """"trailing_type": "checkbox", "on_change": 11"""),
            item(10, """"trailing_type": "switch", "on_change": 12, "checked": true"""),
        )
        // A leading image pushes the headline to 72dp, and a square image pushes it further, to
        // 88dp.
        assertEquals(72.dp, left("Ann"))
        assertEquals(88.dp, left("Item 3"))
        rule.onNodeWithText("3 new").assertExists()
        rule.onNodeWithText("Ann").performClick()
        rule.onNodeWithContentDescription("Delete").performClick()
        rule.onNodeWithContentDescription("More").performClick()
        rule.onNodeWithText("Archive").performClick()
        // Toggleables are found in row order. The checkbox goes from unchecked to true, and the
        // switch, set checked, goes to false.
        rule.onAllNodes(isToggleable()).apply { get(0).performClick(); get(1).performClick() }
        // Choosing "Archive" closes the menu.
        rule.onNodeWithText("Archive").assertDoesNotExist()
        // Each trailing control reports under its own node: the delete button sends 7 as node 4,
        // the menu action sends 8 as node 6, and the toggles send their new values.
        assertEquals(listOf("2/1/null", "7/4/null", "8/6/null", "11/9/true", "12/10/false"), events)
    }

    @Test fun groupedRowsRoundOnlyTheSectionsEnds() {
        // RoundedCornerShape takes topStart, topEnd, bottomEnd and bottomStart, so `top` rounds
        // the first two corners and `bottom` the last two.
        fun shape(top: Int, bottom: Int) = RoundedCornerShape(top.dp, top.dp, bottom.dp, bottom.dp)
        // A section with a single row is rounded at both ends.
        assertEquals(shape(16, 16), sectionRowShape(first = true, last = true))
        assertEquals(shape(16, 0), sectionRowShape(first = true, last = false))
        assertEquals(shape(0, 0), sectionRowShape(first = false, last = false))
        assertEquals(shape(0, 16), sectionRowShape(first = false, last = true))
    }
}
