package com.meltetro.plugins.native_ui.ui

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sends an input's text to `on_change` as its sync mode says: at each change ("live"), once typing
 * rests for `debounce_ms` ("debounce"), or on blur ("blur"). Blur and submit send a text not yet
 * sent at once, and submit then fires `on_submit`. Every text sent goes through [setLastSent], so
 * the renderer takes the server's echo of it for what it is and leaves the caret alone.
 */
class TextInputDispatcher(
    private val scope: CoroutineScope,
    private val props: TextInputProps,
    private val nodeId: Int,
    private val setLastSent: (String) -> Unit,
    private val getLastSent: () -> String,
) {
    private var pending: Job? = null

    fun onTextChanged(text: String) {
        pending?.cancel()
        when (props.syncMode) {
            "blur" -> Unit
            "debounce" -> pending = scope.launch { delay(props.debounceMs.toLong()); send(text) }
            else -> send(text)
        }
    }

    fun onBlur(text: String) {
        pending?.cancel()
        if (text != getLastSent()) send(text)
    }

    fun onSubmit(text: String) {
        onBlur(text)
        if (props.onSubmitCb != 0) NativeUIBridge.sendEvent(props.onSubmitCb, nodeId, text)
    }

    private fun send(text: String) {
        setLastSent(text)
        if (props.onChangeCb != 0) NativeUIBridge.sendEvent(props.onChangeCb, nodeId, text)
    }
}

/**
 * Reports the caret/selection to `on_selection_change` as {start, end} once it rests for
 * `selection_debounce_ms`, or at once on [flush]. A selection equal to the last one reported is
 * not sent again, and a secure field reports nothing.
 */
class SelectionReporter(private val scope: CoroutineScope, private val props: TextInputProps, private val nodeId: Int) {
    private val off = props.onSelectionChangeCb == 0 || props.secure
    private var pending: Job? = null
    private var last = TextRange(props.serverValue.length)

    fun onValueChanged(value: TextFieldValue) {
        if (off) return
        pending?.cancel()
        pending = scope.launch { delay(props.selectionDebounceMs.toLong()); report(value.selection) }
    }

    fun flush(value: TextFieldValue) {
        pending?.cancel()
        report(value.selection)
    }

    private fun report(selection: TextRange) {
        if (off || selection == last) return
        last = selection
        NativeUIBridge.sendEvent(props.onSelectionChangeCb, nodeId, mapOf("start" to selection.start, "end" to selection.end))
    }
}
