/*
 * Launches MainActivity under Robolectric with a JSON screen extra and measures the composed texts
 * by their bounds in the root. It checks flex layout, wrapping, absolute pins, hidden children,
 * width variants, bottom-anchored scrolling, the background layer and press events. The text and
 * launchScreen helpers build the JSON. Events reach NativeUIBridge.listener, which is cleared
 * after each test.
 */
package com.meltetro.mobile.ui.nativerender

import android.content.Intent
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.meltetro.mobile.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The text is inserted into the JSON without escaping, so it must not contain quotes or
 * backslashes.
 */
fun text(id: Int, text: String, layout: String = "{}") =
    """{"id": $id, "type": "text", "layout": $layout, "props": {"text": "$text"}}"""

/**
 * Sends the root and an optional background layer as one screen extra. A null background is
 * written as JSON null.
 */
fun launchScreen(root: String, background: String? = null): ActivityScenario<MainActivity> =
    ActivityScenario.launch(
        Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_SCREEN, """{"root": $root, "background_layer": $background}""")
    )

@RunWith(RobolectricTestRunner::class)
class NodeTreeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    // Holds the callback id, node id and value of each event the listener receives.
    private val events = mutableListOf<Triple<Int, Int, Any?>>()

    @After
    fun clear() {
        NativeUIBridge.listener = null
    }

    private fun bounds(text: String) = rule.onNodeWithText(text).getBoundsInRoot()

    // The 300 dp column with align_items 1 centres A at 150. The row's justify_content 2 pushes C
    // to its right edge at 300. D is centred in the 280 dp left after its 20 dp left margin, so
    // its centre is 20 + 140 = 160.
    @Test
    fun flexRowsAndColumns() {
        launchScreen("""{"id": 1, "type": "column", "layout": {"gap": 10, "align_items": 1, "width": 300}, "children": [
            ${text(2, "A")},
            {"id": 3, "type": "row", "layout": {"width": 300, "justify_content": 2, "gap": 4}, "children": [${text(4, "B")}, ${text(5, "C")}]},
            ${text(6, "D", """{"margin": [0, 0, 0, 20], "align_self": 0}""")}]}""")
        val a = bounds("A"); val b = bounds("B"); val c = bounds("C"); val d = bounds("D")
        assertEquals(10.dp, b.top - a.bottom)
        assertEquals(4.dp, c.left - b.right)
        assertEquals(300.dp, c.right)
        assertEquals(150.dp, (a.left + a.right) / 2)
        assertEquals(150.dp + 10.dp, (d.left + d.right) / 2)
    }

    // Two 60 dp children plus the gap do not fit in 100, so the second starts a new line at the
    // same left edge, one 5 dp gap below.
    @Test
    fun wrappedRowStartsANewLine() {
        launchScreen("""{"id": 1, "type": "row", "layout": {"width": 100, "flex_wrap": 1, "gap": 5}, "children": [
            ${text(2, "one", """{"width": 60}""")}, ${text(3, "two", """{"width": 60}""")}]}""")
        assertEquals(bounds("one").left, bounds("two").left)
        assertEquals(5.dp, bounds("two").top - bounds("one").bottom)
    }

    // The pinned child leaves the flow, so justify_content 3 spreads only L and R, and R still
    // ends at the row's 200 dp edge.
    @Test
    fun absoluteChildLeavesASizedRowSpacedBetween() {
        launchScreen("""{"id": 1, "type": "row", "layout": {"width": 200, "justify_content": 3}, "children": [
            ${text(2, "L")}, ${text(3, "R")}, ${text(4, "pin", """{"position_type": 1, "position": [0, 0, 0, 80]}""")}]}""")
        assertEquals(200.dp, bounds("R").right)
    }

    // position is read top, right, bottom, left, so right 16 and bottom 8 inset the child from the
    // 200 by 100 stack. display 1 removes Hidden from the tree.
    @Test
    fun stackPinsAbsoluteChildrenAndHidesHiddenOnes() {
        launchScreen("""{"id": 1, "type": "stack", "layout": {"width": 200, "height": 100}, "children": [
            ${text(2, "pinned", """{"position_type": 1, "position": [0, 16, 8, 0]}""")}, ${text(3, "Hidden", """{"display": 1}""")}]}""")
        rule.onNodeWithText("Hidden").assertDoesNotExist()
        val b = bounds("pinned")
        assertEquals(200.dp - 16.dp, b.right)
        assertEquals(100.dp - 8.dp, b.bottom)
    }

    // The w700dp qualifier gives a screen 700 dp wide, above the variant's 600 min width.
    @Test
    @Config(qualifiers = "w700dp")
    fun variantFollowsTheWidth() {
        launchScreen("""{"id": 1, "type": "text", "props": {"text": "narrow"}, "variants": [{"min_width": 600, "props": {"text": "wide"}}]}""")
        rule.onNodeWithText("wide").assertExists()
    }

    @Test
    fun scrollViewAnchoredToTheBottom() {
        launchScreen("""{"id": 1, "type": "scroll_view", "props": {"scroll_anchor": "bottom"}, "children": [
            ${(2..60).joinToString(",") { text(it, "line $it") }}]}""")
        rule.onNodeWithText("line 60").assertExists()
        rule.onNodeWithText("line 2").assertDoesNotExist()
    }

    @Test
    fun backgroundLayerBehindTheScreen() {
        launchScreen(text(1, "front"), """{"id": 9, "type": "column", "children": [${text(10, "behind")}]}""")
        rule.onNodeWithText("behind").assertExists()
        rule.onNodeWithText("front").assertExists()
    }

    // Clicking the child text reaches the column's on_press 42, which is sent with the column's id
    // 1 and a null value.
    @Test
    fun containerPressReachesThePhpSide() {
        NativeUIBridge.listener = { cb, id, value -> events += Triple(cb, id, value) }
        launchScreen("""{"id": 1, "type": "column", "on_press": 42, "children": [${text(2, "Tap")}]}""")
        rule.onNodeWithText("Tap").performClick()
        assertEquals(listOf(Triple(42, 1, null)), events)
    }
}
