/*
 * Checks the modal, bottom sheet and sheet pane overlays. Each one shows its child only while
 * `visible` is true, closes on back or on a downward drag, and reports the dismissal. The whole
 * node is swapped to mimic the host sending new props, and the "Inside" text child tells whether
 * the overlay is open. The last test covers the host echoing visible:false after a dismissal, and
 * then reopening the overlay with true.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.activity.ComponentDialog
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.meltetro.mobile.bridge.plugins.registerNodeRenderers
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NodeView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OverlaysTest {
    @get:Rule val rule = createComposeRule()
    private val events = mutableListOf<String>()
    /**
     * Starts as an "empty" node. Each test swaps in an overlay, which recomposes NodeView.
     */
    private var node by mutableStateOf(uiNode(0, "empty"))

    @Before fun setUp() {
        registerNodeRenderers()
        NativeUIBridge.listener = { cb, id, value -> events += "$cb/$id/$value" }
        rule.setContent { NodeView(node) }
    }

    /**
     * The overlay is node 1 with on_dismiss callback 2, so a dismissal records "2/1/null".
     */
    private fun overlay(type: String, visible: Boolean) = uiNode(1, type, """{"visible": $visible, "on_dismiss": 2}""", textNode(3, "Inside"))

    private fun inside() = rule.onNodeWithText("Inside")

    /**
     * The open overlay is the latest Robolectric dialog. Its back dispatcher handles the press the
     * way a real back key would.
     */
    private fun pressBack() = rule.runOnIdle { (ShadowDialog.getLatestDialog() as ComponentDialog).onBackPressedDispatcher.onBackPressed() }

    @Test fun modalAndBottomSheetOpenAndClose() = listOf("modal", "bottom_sheet").forEach { type ->
        events.clear()
        node = overlay(type, false)
        inside().assertDoesNotExist()
        node = overlay(type, true)
        inside().assertExists()
        pressBack()
        inside().assertDoesNotExist()
        // The overlay type is the assertion message, so a failure names the overlay.
        assertEquals(type, listOf("2/1/null"), events)
    }

    @Test fun sheetPaneOpensAndIsDraggedClosed() {
        node = overlay("sheet_pane", true)
        // Drags 400 px down from the child's centre.
        inside().performTouchInput { swipeDown(centerY, centerY + 400f) }
        inside().assertDoesNotExist()
        assertEquals(listOf("2/1/null"), events)
    }

    @Test fun dismissEchoKeepsItClosedAndTheHostReopensIt() {
        node = overlay("modal", true)
        pressBack()
        // The host echoes the dismissal with visible:false, and the overlay must stay closed.
        node = overlay("modal", false)
        inside().assertDoesNotExist()
        // Switching back to true must reopen the overlay after the earlier dismissal.
        node = overlay("modal", true)
        inside().assertExists()
        node = overlay("modal", false)
        inside().assertDoesNotExist()
    }
}
