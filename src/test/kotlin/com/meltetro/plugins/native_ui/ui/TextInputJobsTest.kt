/*
 * Drives the bare, filled and outlined text-input renderers through NodeView. It checks when typed
 * text reaches the bridge in each sync mode, that submit sends the text at once, that max_length
 * caps input, that a password stays masked until revealed, and how an error looks. Setup registers
 * the three renderers directly and tags the field "f". It also captures the focus manager, so a
 * test can blur by clearing focus. Each case goes through `show`, which swaps the node and empties
 * `events`, so every assertion sees only what that case caused.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import com.meltetro.mobile.bridge.plugins.BareTextInputNodeRenderer
import com.meltetro.mobile.bridge.plugins.FilledTextInputNodeRenderer
import com.meltetro.mobile.bridge.plugins.OutlinedTextInputNodeRenderer
import com.meltetro.mobile.ui.nativerender.GenericProps
import com.meltetro.mobile.ui.nativerender.NativeRendererRegistry
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Props come from key/value pairs. The node gets no layout, no children and no press or long-press
 * callbacks.
 */
fun inputNode(id: Int, type: String, vararg props: Pair<String, Any>) =
    NativeUINode(id, type, null, null, GenericProps(JSONObject(mapOf(*props))), 0, 0, emptyList())

@RunWith(RobolectricTestRunner::class)
class TextInputJobsTest {
    @get:Rule val rule = createComposeRule()
    private val events = mutableListOf<String>()
    private var shown by mutableStateOf(inputNode(0, "input"))
    // Assigned during the first composition, so it is only usable after setUp.
    private lateinit var focus: FocusManager
    private val field get() = rule.onNodeWithTag("f")
    // The decorated input types. The bare "input" type is only tried with live sync.
    private val typed = listOf("filled_text_input", "outlined_text_input")

    @Before fun setUp() {
        NativeRendererRegistry.register("input", BareTextInputNodeRenderer)
        NativeRendererRegistry.register("filled_text_input", FilledTextInputNodeRenderer)
        NativeRendererRegistry.register("outlined_text_input", OutlinedTextInputNodeRenderer)
        NativeUIBridge.listener = { cb, id, v -> events += "$cb/$id/$v" }
        // key(shown.id) throws away the old field's state whenever a node with a new id is shown,
        // so text typed in one case never carries into the next.
        rule.setContent { focus = LocalFocusManager.current; key(shown.id) { NodeView(shown, Modifier.testTag("f")) } }
    }

    // The clock is set to auto-advance so the swap settles even after a test paused it. Events are
    // cleared afterwards, so only what follows the swap is compared.
    private fun show(node: NativeUINode) { rule.mainClock.autoAdvance = true; rule.runOnIdle { shown = node }; rule.waitForIdle(); events.clear() }
    private fun shows(text: String) = SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString(text))

    @Test fun typingSendsTextBySyncModeAndBlurSettlesIt() {
        // Seven cases: the bare input with live, plus each decorated type with live, debounce and
        // blur.
        val cases = listOf("input" to "live") + typed.flatMap { t -> listOf("live", "debounce", "blur").map { t to it } }
        cases.forEachIndexed { i, (type, mode) ->
            show(inputNode(i + 1, type, "on_change" to 5, "sync_mode" to mode))
            // With the clock stopped, timers only move when the test advances them.
            rule.mainClock.autoAdvance = false
            val sent = listOf("5/${i + 1}/hi")
            field.performTextInput("hi")
            // Only live mode sends while typing, so the first case records "5/1/hi" at once.
            assertEquals("$type $mode", if (mode == "live") sent else emptyList<String>(), events)
            // By 400 ms debounce mode must also have sent, while blur mode still waits.
            rule.mainClock.advanceTimeBy(400)
            assertEquals("$type $mode", if (mode == "blur") emptyList<String>() else sent, events)
            // Clearing focus is the blur. It sends in blur mode, and sends nothing again in the
            // other modes, because their text already went.
            rule.runOnIdle { focus.clearFocus() }
            rule.mainClock.advanceTimeByFrame()
            assertEquals("$type $mode", sent, events)
        }
    }

    @Test fun submitSendsTheTextAtOnce() {
        show(inputNode(1, "outlined_text_input", "on_change" to 5, "on_submit" to 6, "sync_mode" to "blur"))
        field.performTextInput("go")
        // The IME action sends the pending change before the submit, both carrying "go", even in
        // blur mode.
        field.performImeAction()
        assertEquals(listOf("5/1/go", "6/1/go"), events)
    }

    @Test fun maxLengthCapsWhatIsTyped() = typed.forEachIndexed { i, type ->
        show(inputNode(i + 1, type, "on_change" to 5, "max_length" to 3))
        // Six characters are typed, the field keeps "abc", and the single change event carries
        // only "abc".
        field.performTextInput("abcdef")
        field.assertTextContains("abc")
        assertEquals(listOf("5/${i + 1}/abc"), events)
    }

    @Test fun passwordIsHiddenUntilRevealed() = typed.forEachIndexed { i, type ->
        show(inputNode(i + 1, type, "secure" to true, "value" to "pw12"))
        // A secure field exposes a mask of one bullet per character as its editable text: four for
        // "pw12".
        field.assert(shows("••••"))
        // Tapping the reveal toggle, found by its content description, shows the real text.
        rule.onNodeWithContentDescription("Show password").performClick()
        field.assert(shows("pw12"))
    }

    @Test fun errorInputShowsSupportingTextAsError() {
        show(inputNode(1, "outlined_text_input", "is_error" to true, "supporting" to "Required"))
        rule.onNodeWithText("Required").assertExists()
        // The error state must show up as the Error semantics key on the field.
        field.assert(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error))
    }
}
