/*
 * Drives the date_picker node in date and time mode through its dialogs and checks the value sent
 * back. It also checks how picked epoch millis are turned into a UTC day. setUp registers the
 * renderers, sets the bridge listener and composes whatever node holds. tearDown clears the
 * listener.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.meltetro.mobile.bridge.plugins.registerNodeRenderers
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Fixes the screen at 411 by 891 dp, so the picker dialogs lay out the same way on each run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DateTimeTest {
    @get:Rule val rule = createComposeRule()
    private val events = mutableListOf<String>()
    /**
     * Because this is Compose state, assigning a node in a test recomposes the content set in
     * setUp.
     */
    private var node by mutableStateOf<NativeUINode?>(null)

    @Before fun setUp() {
        // The renderers are registered before setContent, so NodeView can find the date_picker
        // renderer.
        registerNodeRenderers()
        NativeUIBridge.listener = { cb, id, v -> events += "$cb/$id/$v" }
        rule.setContent { node?.let { NodeView(it) } }
    }

    @After fun tearDown() { NativeUIBridge.listener = null }

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    @Test fun datePickedInTheDialogIsSent() {
        // The field shows the ISO value. Clicking it opens the dialog, and picking the 20th and
        // confirming both shows and sends 2026-12-20.
        node = uiNode(1, "date_picker", """{"value": "2026-12-17", "on_change": 2, "title": "Due"}""")
        click("2026-12-17")
        rule.onNodeWithText("December 20, 2026", substring = true).performClick()
        click("OK")
        rule.onNodeWithText("2026-12-20").assertExists()
        assertEquals(listOf("2/1/2026-12-20"), events)
    }

    @Test fun timePickedByDialAndByKeyboardIsSent() {
        node = uiNode(1, "date_picker", """{"mode": "time", "value": "14:30", "on_change": 2}""")
        click("14:30")
        // Picking the dial's 9-hour point keeps the minutes at 30. The second dialog opens from
        // the new value 09:30 and switches to keyboard entry, and its first two text fields take
        // the hour and the minute.
        rule.onNodeWithContentDescription("9 hours").performClick()
        click("OK")
        click("09:30")
        click("Keyboard")
        rule.onAllNodes(hasSetTextAction()).apply { get(0).performTextReplacement("08"); get(1).performTextReplacement("05") }
        click("OK")
        assertEquals(listOf("2/1/09:30", "2/1/08:05"), events)
    }

    @Test fun pickedMillisAreReadAsAUtcDay() {
        val zone = TimeZone.getDefault()
        // A zone behind UTC, where reading the millis in the default zone could land on the
        // previous day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        try {
            // Midnight UTC of the 17th. The last millisecond of that day, 86,399,999 ms later, is
            // still the 17th, and one millisecond before midnight is the 16th.
            val start = LocalDate.of(2026, 12, 17).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
            assertEquals(LocalDate.of(2026, 12, 17), DatePickerRenderer.toUtcLocalDate(start))
            assertEquals(LocalDate.of(2026, 12, 17), DatePickerRenderer.toUtcLocalDate(start + 86_399_999))
            assertEquals(LocalDate.of(2026, 12, 16), DatePickerRenderer.toUtcLocalDate(start - 1))
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone)
        }
    }
}
