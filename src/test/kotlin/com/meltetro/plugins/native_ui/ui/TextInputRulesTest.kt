/*
 * Unit-tests the timing and de-duplication rules of TextInputDispatcher and SelectionReporter in
 * virtual time, without composing any UI, plus the cappedTo length cap. Each helper gives the
 * class the TestScope for its timers, parsed props for node 1, and the node id. The dispatcher
 * also gets a setter and a getter for `lastSent`, which it uses to skip text already sent. A test
 * can set `lastSent` itself to stand for text the PHP side already has.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class TextInputRulesTest {
    private val events = mutableListOf<String>()
    private var lastSent = ""

    @Before fun listen() { NativeUIBridge.listener = { cb, id, v -> events += "$cb/$id/$v" } }

    private fun TestScope.dispatcher(vararg props: Pair<String, Any>) =
        TextInputDispatcher(this, parseTextInputProps(inputNode(1, "input", "on_change" to 5, "on_submit" to 6, *props)), 1, { lastSent = it }, { lastSent })

    private fun TestScope.reporter(vararg props: Pair<String, Any>) =
        SelectionReporter(this, parseTextInputProps(inputNode(1, "input", "on_selection_change" to 7, *props)), 1)

    /**
     * "a" arrives at 0 ms and "ab" at 200 ms, which restarts the 300 ms timer. At 500 ms nothing
     * has gone; at 501 ms only "ab" is sent, once.
     */
    @Test fun debounceSendsTheLastTextOnceTypingRests() = runTest {
        val d = dispatcher("sync_mode" to "debounce", "debounce_ms" to 300)
        d.onTextChanged("a"); advanceTimeBy(200); d.onTextChanged("ab"); advanceTimeBy(300)
        assertEquals(emptyList<String>(), events)
        advanceTimeBy(1)
        assertEquals(listOf("5/1/ab"), events)
        assertEquals("ab", lastSent)
    }

    @Test fun blurAndSubmitSendOnlyTextNotYetSent() = runTest {
        val d = dispatcher("sync_mode" to "debounce")
        // Blur sends "a" at once. The pending debounce then finds it already sent, and the second
        // blur sends nothing.
        d.onTextChanged("a"); d.onBlur("a"); advanceTimeBy(1000)
        d.onBlur("a")
        // With `lastSent` already "srv", submit sends only on_submit and no change.
        lastSent = "srv"; d.onSubmit("srv")
        assertEquals(listOf("5/1/a", "6/1/srv"), events)
        val blur = dispatcher("sync_mode" to "blur")
        // In blur mode waiting sends nothing, and submit sends the unsent "b" first.
        blur.onTextChanged("b"); advanceTimeBy(1000); blur.onSubmit("b")
        assertEquals(listOf("5/1/a", "6/1/srv", "5/1/b", "6/1/b"), events)
    }

    @Test fun selectionIsReportedAfterItsDebounceOrAtOnceOnFlushButNeverTwice() = runTest {
        // Two caret moves within 150 ms produce one report, caret at 2. The flush with that same
        // selection adds nothing. A later flush reports 0..2 at once, and cancels the pending
        // caret-at-1 report.
        val r = reporter("selection_debounce_ms" to 150)
        r.onValueChanged(TextFieldValue("ab", TextRange(1))); r.onValueChanged(TextFieldValue("ab", TextRange(2)))
        advanceTimeBy(151)
        r.flush(TextFieldValue("ab", TextRange(2)))
        r.onValueChanged(TextFieldValue("ab", TextRange(1))); r.flush(TextFieldValue("ab", TextRange(0, 2))); advanceTimeBy(1000)
        assertEquals(listOf("7/1/{start=2, end=2}", "7/1/{start=0, end=2}"), events)
    }

    @Test fun secureFieldReportsNoSelection() = runTest {
        // A secure field reports no selection, neither after the debounce nor on flush.
        val r = reporter("secure" to true)
        r.onValueChanged(TextFieldValue("pw", TextRange(1))); advanceTimeBy(1000); r.flush(TextFieldValue("pw", TextRange(0, 2)))
        assertEquals(emptyList<String>(), events)
    }

    @Test fun capKeepsTheFirstCharactersAndTheCaretInside() {
        // Capping to 3 keeps "abc" and pulls the selection end from 6 back to 3.
        assertEquals(TextFieldValue("abc", TextRange(2, 3)), TextFieldValue("abcdef", TextRange(2, 6)).cappedTo(3))
        // A cap of 0 leaves the value unchanged.
        assertEquals(TextFieldValue("abcdef", TextRange(6)), cappedTo(TextFieldValue("abcdef", TextRange(6)), 0))
    }
}
