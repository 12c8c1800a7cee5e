/*
 * Exercises the controls: press and long press on buttons, chips and gesture areas, value controls
 * that send their new value, and the accordion. It also covers a host echo that keeps the local
 * value while a real host change wins, cases that send nothing, and slider steps. Each test sets
 * the nodes, acts on rendered text or semantics, and compares the recorded callback/id/value
 * strings.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertEquals
import org.junit.Test

class ControlsTest : NodeScreenTest() {
    @Test fun pressesAndLongPressesAreSent() {
        // press and long are separate callbacks. Button 2 sends 3 on a click and 4 on a long
        // click. The gesture area sends 9 and 10 with its own id 7, not the id of its text child.
        nodes = listOf(
            uiNode(1, "button_group", "{}", uiNode(2, "button", """{"label": "Go"}""", press = 3, long = 4), uiNode(5, "chip", """{"label": "Tag"}""", press = 6)),
            uiNode(7, "gesture_area", "{}", textNode(8, "Area"), press = 9, long = 10),
        )
        click("Go")
        rule.onNodeWithText("Go").performTouchInput { longClick() }
        click("Tag")
        click("Area")
        rule.onNodeWithText("Area").performTouchInput { longClick() }
        assertEquals(listOf("3/2/null", "4/2/null", "6/5/null", "9/7/null", "10/7/null"), events)
    }

    @Test fun valueControlsSendTheirNewValue() {
        nodes = listOf(
            uiNode(1, "toggle", """{"label": "Wifi", "on_change": 11}"""),
            uiNode(2, "radio_group", """{"value": "a", "on_change": 12}""", uiNode(3, "radio", """{"value": "a", "label": "A"}"""), uiNode(4, "radio", """{"value": "b", "label": "B"}""")),
            uiNode(5, "select", """{"value": "x", "options": ["x", "y"], "on_change": 13}"""),
            uiNode(6, "slider", """{"value": 0.2, "on_change": 14}"""),
            uiNode(7, "checkbox", """{"label": "Agree", "on_change": 15}"""),
        )
        // The select is opened by clicking its shown value x and closed by picking y. The radio
        // group sends the chosen radio's value b with the group's id 2.
        click("Wifi")
        click("B")
        click("x")
        click("y")
        // The slider is found by its range info, 0.2 in 0..1, and set straight to 0.5 through the
        // semantics action.
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.2f, 0f..1f)))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        click("Agree")
        assertEquals(listOf("11/1/true", "12/2/b", "13/5/y", "14/6/0.5", "15/7/true"), events)
    }

    @Test fun accordionOpensAndCloses() {
        // The first child is the header and the second the body, which stays hidden until the
        // header is clicked. Each click sends the new open state to on_change 5.
        nodes = listOf(uiNode(1, "accordion", """{"on_change": 5}""", uiNode(2, "accordion_header", "{}", textNode(3, "Head")), uiNode(4, "column", "{}", textNode(6, "Body"))))
        rule.onNodeWithText("Body").assertDoesNotExist()
        click("Head")
        rule.onNodeWithText("Body").assertExists()
        click("Head")
        rule.onNodeWithText("Body").assertDoesNotExist()
        assertEquals(listOf("5/1/true", "5/1/false"), events)
    }

    /**
     * The click turns the local state on. Resending the unchanged false is an echo and leaves it
     * on. After the host sends true, a later false is a real change and turns it off.
     */
    @Test fun echoKeepsTheLocalValueAndAHostChangeWins() {
        nodes = listOf(uiNode(1, "toggle", """{"label": "T", "value": false, "on_change": 2}"""))
        click("T")
        nodes = listOf(uiNode(1, "toggle", """{"label": "T", "value": false, "on_change": 2}"""))
        rule.onNodeWithText("T").assertIsOn()
        nodes = listOf(uiNode(1, "toggle", """{"label": "T", "value": true, "on_change": 2}"""))
        // Lets the true update settle before the next one is applied.
        rule.waitForIdle()
        nodes = listOf(uiNode(1, "toggle", """{"label": "T", "value": false, "on_change": 2}"""))
        rule.onNodeWithText("T").assertIsOff()
    }

    /**
     * A disabled button, a toggle without on_change, and a click on the radio that is already
     * chosen all send nothing. The local toggle still switches on.
     */
    @Test fun noListenerDisabledOrSameChoiceSendsNothing() {
        nodes = listOf(
            uiNode(1, "button", """{"label": "Off", "disabled": true}""", press = 2),
            uiNode(3, "toggle", """{"label": "Local"}"""),
            uiNode(4, "radio_group", """{"value": "a", "on_change": 5}""", uiNode(6, "radio", """{"value": "a", "label": "A"}""")),
        )
        click("Off")
        click("Local")
        click("A")
        rule.onNodeWithText("Local").assertIsOn()
        assertEquals(emptyList<String>(), events)
    }

    @Test fun loneRadioSelectsItselfOnce() {
        // A radio outside a group sends its own value on the first click. The second click, on a
        // radio already selected, sends nothing.
        nodes = listOf(uiNode(1, "radio", """{"value": "r", "label": "R", "on_change": 2}"""))
        click("R")
        click("R")
        assertEquals(listOf("2/1/r"), events)
    }

    @Test fun sliderSnapsToItsStep() {
        // Step 2 over 0..10 leaves 4 stops between the ends (2, 4, 6, 8), so the range info
        // carries 4 steps. The value 6.7 snaps to the stop 6 and is sent as 6.0.
        nodes = listOf(uiNode(1, "slider", """{"min": 0, "max": 10, "step": 2, "value": 4, "on_change": 3}"""))
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(4f, 0f..10f, 4)))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(6.7f) }
        assertEquals(listOf("3/1/6.0"), events)
    }
}
