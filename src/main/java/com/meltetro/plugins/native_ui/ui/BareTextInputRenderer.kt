package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.sp
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.argbToComposeColor
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Renders `input` nodes as a bare [BasicTextField] — no Material `TextField`
 * container, label, or outline. The decoration box only draws the placeholder
 * and the inner text field, so the field is transparent and sized by the
 * supplied Modifier.
 */
object BareTextInputRenderer {

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = parseTextInputProps(node)
        // Follow the system theme so an unstyled `input` gets the right default
        // ink in dark mode.
        val systemDark = isSystemInDarkTheme()
        val tokens = if (systemDark) NativeUITheme.dark else NativeUITheme.light
        val context = LocalContext.current

        // An empty name and a name the resolver returns null for both fall back to the theme
        // default family.
        val fontFamily = (if (props.fontName.isNotEmpty())
            NativeUIFontResolver.resolve(context, props.fontName)
        else null) ?: nuiThemeDefaultFontFamily(context)

        val lineHeightSp = nuiLineHeightUnit(props.lineHeightPx, props.lineHeight, props.textSize)

        // Resolve the text colour: dark_color (dark only) → color → theme default
        // ink. On-token fallbacks so untinted inputs get proper ink on the surface.
        val darkTextColorArgb = if (systemDark) node.props.getColor("dark_color", 0) else 0
        val lightTextColorArgb = node.props.getColor("color", 0)
        // An ARGB of 0 counts as unset, so fully transparent black can't be chosen as a text
        // colour. dark_color only wins in dark mode because it is zeroed otherwise.
        val baseTextColor = when {
            darkTextColorArgb != 0 -> argbToComposeColor(darkTextColorArgb)
            lightTextColorArgb != 0 -> argbToComposeColor(lightTextColorArgb)
            else -> tokens.onSurface
        }
        // Disabled fields dim to 60% alpha but keep the resolved hue.
        val textColor = if (props.disabled) {
            baseTextColor.copy(alpha = 0.6f)
        } else baseTextColor
        // Any explicit colour makes the placeholder that colour at 60% alpha, whether or not the
        // field is disabled.
        val placeholderColor = if (lightTextColorArgb == 0 && darkTextColorArgb == 0) {
            tokens.onSurfaceVariant // No explicit colour → secondary on-surface
        } else {
            baseTextColor.copy(alpha = 0.6f)
        }

        // BasicTextField keeps the live TextFieldValue (incl. cursor) locally.
        val scope = rememberCoroutineScope()
        // Keyless remember: props.serverValue seeds the field only on first composition. Later
        // server values arrive through the LaunchedEffect below.
        var textFieldValue by remember {
            mutableStateOf(
                TextFieldValue(
                    text = props.serverValue,
                    selection = TextRange(props.serverValue.length)
                )
            )
        }
        // Last value sent to or absorbed from the server. A serverValue equal to it is treated as
        // an echo and ignored.
        var lastSentServerValue by remember { mutableStateOf(props.serverValue) }
        var hadFocus by remember { mutableStateOf(false) }
        // Rebuilt only when the callback, debounce or secure flag changes. Other prop changes keep
        // the existing reporter.
        val selectionReporter = remember(props.onSelectionChangeCb, props.selectionDebounceMs, props.secure) {
            SelectionReporter(scope, props, node.id)
        }

        // Absorb a server-pushed value change only when it isn't an echo of ours.
        // The cursor moves to the end of the new text.
        LaunchedEffect(props.serverValue) {
            if (props.serverValue != lastSentServerValue) {
                val newValue = TextFieldValue(text = props.serverValue, selection = TextRange(props.serverValue.length))
                textFieldValue = newValue
                lastSentServerValue = props.serverValue
                // Report the (possibly moved) cursor immediately on server reset.
                selectionReporter.flush(newValue)
            }
        }

        val baseModifier = Modifier
            .fillMaxWidth()
            .onFocusChanged { state ->
                // Losing focus always means the selection is final — settle it.
                if (hadFocus && !state.isFocused) {
                    selectionReporter.flush(textFieldValue)
                }
                // Updated after the check so the flush compares against the previous focus state.
                // Only a focused-to-unfocused transition flushes.
                hadFocus = state.isFocused
            }
            .then(modifier)
            .nuiAutofocus(props.autofocus)

        BasicTextField(
            value = textFieldValue,
            onValueChange = { newValue ->
                if (props.disabled) return@BasicTextField

                val textChanged = newValue.text != textFieldValue.text
                if (props.readOnly && textChanged) return@BasicTextField

                textFieldValue = newValue
                if (textChanged) {
                    // Recorded before dispatching so that when the server echoes this text back,
                    // the LaunchedEffect below sees no change and leaves the cursor where the user
                    // put it.
                    lastSentServerValue = newValue.text
                    props.dispatchChange?.invoke(newValue.text)
                }
                // Selection-only changes go to the selection reporter only.
                selectionReporter.onValueChanged(newValue)
            },
            modifier = baseModifier,
            enabled = !props.disabled,
            readOnly = props.readOnly,
            textStyle = LocalTextStyle.current.copy(
                color = textColor,
                fontSize = props.textSize.sp,
                fontFamily = fontFamily,
                lineHeight = lineHeightSp,
            ),
            keyboardOptions = keyboardOptionsFor(props),
            keyboardActions = KeyboardActions(onAny = {
                // Flush the final selection before submitting.
                selectionReporter.flush(textFieldValue)
                props.dispatchSubmit?.invoke(textFieldValue.text)
            }),
            singleLine = props.singleLine,
            maxLines = props.maxLines,
            minLines = props.minLines,
            visualTransformation = props.visualTransformation,
            cursorBrush = SolidColor(
                if (props.isError) tokens.destructive
                else (if (lightTextColorArgb != 0 || darkTextColorArgb != 0) baseTextColor else tokens.primary)
            ),
            decorationBox = { innerTextField ->
                // Bare container: just the input, no Material decoration. The
                // placeholder is drawn here so it tracks the input area.
                if (textFieldValue.text.isEmpty() && props.placeholder.isNotEmpty()) {
                    // Drawn before innerTextField so the input and cursor paint over it. It
                    // disappears as soon as the text is non-empty.
                    Text(
                        text = props.placeholder,
                        color = placeholderColor,
                        fontSize = props.textSize.sp
                    )
                }
                innerTextField()
            }
        )
    }
}
