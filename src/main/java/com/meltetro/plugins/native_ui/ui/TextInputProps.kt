package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode

/**
 * The props of an `input` node and its filled/outlined variants, read from the node's props.
 * `sync_mode` is "live" (send each change, the default), "debounce" (send once typing rests for
 * `debounce_ms`) or "blur" (send when focus leaves); see [TextInputDispatcher].
 */
class TextInputProps(node: NativeUINode) {
    private val p = node.props
    val serverValue = p.getString("value")
    val label = p.getString("label")
    val placeholder = p.getString("placeholder")
    val supporting = p.getString("supporting")
    val prefix = p.getString("prefix")
    val suffix = p.getString("suffix")
    val leadingIcon = p.getString("leading_icon")
    val trailingIcon = p.getString("trailing_icon")
    val a11yLabel = p.getString("a11y_label")
    val a11yHint = p.getString("a11y_hint")
    val size = p.getString("size", "md")
    val fontName = p.getString("font_name")
    val textSize = p.getFloat("font_size", 16f)
    val lineHeight = p.getFloat("line_height")
    val lineHeightPx = p.getFloat("line_height_px")
    val disabled = p.getBool("disabled")
    val enabled = !disabled
    val readOnly = p.getBool("read_only")
    val loading = p.getBool("loading")
    val isError = p.getBool("is_error")
    val secure = p.getBool("secure")
    val autofocus = p.getBool("autofocus")
    val singleLine = p.getBool("single_line", true)
    val maxLines = p.getInt("max_lines", if (singleLine) 1 else Int.MAX_VALUE)
    val minLines = p.getInt("min_lines", 1)
    /** 0 = no cap. */
    val maxLength = p.getInt("max_length")
    val syncMode = p.getString("sync_mode", "live")
    val debounceMs = p.getInt("debounce_ms", 300)
    val selectionDebounceMs = p.getInt("selection_debounce_ms", 150)
    val onChangeCb = p.getCallbackId("on_change")
    val onSubmitCb = p.getCallbackId("on_submit")
    val onSelectionChangeCb = p.getCallbackId("on_selection_change")
    /** Sends a text to `on_change` / `on_submit` at once; null when the callback is unset. */
    val dispatchChange = sender(onChangeCb, node.id)
    val dispatchSubmit = sender(onSubmitCb, node.id)
    /** Secure fields show dots, unless [revealed] by the reveal toggle. */
    fun visualTransformation(revealed: Boolean) =
        if (secure && !revealed) PasswordVisualTransformation() else VisualTransformation.None
    val visualTransformation get() = visualTransformation(false)

    private fun sender(cb: Int, id: Int): ((String) -> Unit)? =
        if (cb == 0) null else { text -> NativeUIBridge.sendEvent(cb, id, text) }
}

fun parseTextInputProps(node: NativeUINode) = TextInputProps(node)

/** Password keyboard for secure fields; single-line fields get a Done action, which submits. */
fun keyboardOptionsFor(props: TextInputProps) = KeyboardOptions(
    keyboardType = if (props.secure) KeyboardType.Password else KeyboardType.Text,
    imeAction = if (props.singleLine) ImeAction.Done else ImeAction.Default,
)

/** Cuts [value] to its first [max] characters (max <= 0: no cap), keeping the selection inside. */
fun cappedTo(value: TextFieldValue, max: Int) = if (max <= 0 || value.text.length <= max) value
    else TextFieldValue(value.text.take(max), TextRange(value.selection.start.coerceAtMost(max), value.selection.end.coerceAtMost(max)))
@JvmName("cappedToExt") fun TextFieldValue.cappedTo(max: Int) = cappedTo(this, max)
