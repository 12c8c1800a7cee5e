package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Material 3 outlined text input with label, placeholder, leading/trailing
 * icon, prefix/suffix and supporting-text slots, error and focus styling,
 * a loading indicator, password reveal toggle and max-length capping.
 *
 * Text changes, blur and submit go through [TextInputDispatcher]; cursor
 * and selection changes are reported separately by [SelectionReporter].
 */
internal object OutlinedTextInputRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val p = parseTextInputProps(node)
        // Tokens follow the system dark-mode setting and switch when that setting changes.
        val tokens = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val scope = rememberCoroutineScope()

        // The key is the initial value only. Later server values replace the text through the
        // LaunchedEffect below, not by re-creating this state.
        val fieldValue = remember {
            // The cursor starts at the end of the text, so "abc" gives TextRange(3).
            mutableStateOf(TextFieldValue(p.serverValue, TextRange(p.serverValue.length)))
        }
        // Starts at the initial serverValue, so a field that mounts with
        // an existing value doesn't treat it as a new server-side change.
        val lastSentValue = remember { mutableStateOf(p.serverValue) }
        // Password visibility is local UI state that starts hidden. It is never dispatched, and it
        // survives recomposition.
        val passwordVisible = remember { mutableStateOf(false) }

        // Keyed on the sync settings and callback id rather than on p,
        // which is re-parsed from the node on every recomposition.
        val dispatcher = remember(p.syncMode, p.debounceMs, p.onChangeCb) {
            // The dispatcher keeps the p from the recomposition that created it. Changes to other
            // props reach it only when one of the three keys changes.
            TextInputDispatcher(
                scope,
                p,
                node.id,
                { lastSentValue.value = it },
                { lastSentValue.value },
            )
        }

        // Keyed only on the selection callback, its debounce and the secure
        // flag, so unrelated prop changes don't recreate the reporter and
        // drop a pending report.
        val selectionReporter = remember(
            p.onSelectionChangeCb,
            p.selectionDebounceMs,
            p.secure,
        ) { SelectionReporter(scope, p, node.id) }

        LaunchedEffect(p.serverValue) {
            // An incoming value equal to the last value sent is our own edit coming back. Skipping
            // it keeps the cursor and selection where the user left them while typing.
            if (p.serverValue != lastSentValue.value) {
                val next = TextFieldValue(
                    p.serverValue,
                    TextRange(p.serverValue.length)
                )
                fieldValue.value = next
                // Recording the server value as last sent means the same value arriving again is
                // skipped. The dispatcher also sees this value through its getter.
                lastSentValue.value = p.serverValue
                // An external reset: report the new position immediately,
                // without debouncing.
                selectionReporter.flush(next)
            }
        }

        val interactionSource = remember { MutableInteractionSource() }
        // The interaction source is remembered with no key, so this collector runs for the whole
        // time the field is composed; it reads the dispatcher and reporter of the latest
        // composition.
        val currentDispatcher by rememberUpdatedState(dispatcher)
        val currentSelectionReporter by rememberUpdatedState(selectionReporter)
        LaunchedEffect(interactionSource) {
            // A field can receive several Focus interactions before their Unfocus arrives, and
            // each Unfocus carries the Focus it ends. Blur is reported only once every outstanding
            // Focus has been released.
            val focusStack = mutableListOf<FocusInteraction.Focus>()
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is FocusInteraction.Focus -> {
                        focusStack.add(interaction)
                    }

                    is FocusInteraction.Unfocus -> {
                        focusStack.remove(interaction.focus)
                        if (focusStack.isEmpty()) {
                            // Focus fully lost: flush the current selection,
                            // then report the blur.
                            currentSelectionReporter.flush(fieldValue.value)
                            // The blur carries the text as it stands when focus is lost, read
                            // after the selection flush.
                            currentDispatcher.onBlur(fieldValue.value.text)
                        }
                    }
                }
            }
        }

        // A set onInput token overrides both text colors. When it is null, the surface tokens are
        // used instead.
        val onInput = tokens.onInput ?: tokens.onSurface
        val onInputVariant = tokens.onInput ?: tokens.onSurfaceVariant

        // The capped value is always written back, even when the text is unchanged, so cursor and
        // selection moves still take effect.
        OutlinedTextField(
            value = fieldValue.value,
            onValueChange = { newValue ->
                val capped = cappedTo(newValue, p.maxLength)
                val unchanged = capped.text == fieldValue.value.text
                fieldValue.value = capped
                if (!unchanged) {
                    // Only report actual text changes, not selection-only edits.
                    dispatcher.onTextChanged(capped.text)
                }
                // Selection is reported on its own channel, whether or not
                // the text changed.
                selectionReporter.onValueChanged(capped)
            },
            modifier = Modifier
                .fillMaxWidth()
                .then(modifier)
                .nuiA11y(p.a11yLabel, p.a11yHint)
                .nuiAutofocus(p.autofocus),
            enabled = p.enabled,
            readOnly = p.readOnly,
            textStyle = TextStyle(
                color = onInput,
                fontSize = when (p.size) {
                    "sm" -> tokens.fontSm
                    "lg" -> tokens.fontLg
                    else -> tokens.fontMd
                },
                fontFamily = (if (p.fontName.isNotEmpty()) {
                    NativeUIFontResolver.resolve(
                        LocalContext.current,
                        p.fontName,
                    )
                } else {
                    // The theme default font is used when no font name is given and also when the
                    // resolver returns null.
                    null
                }) ?: nuiThemeDefaultFontFamily(LocalContext.current),
                lineHeight = nuiLineHeightUnit(
                    p.lineHeightPx,
                    p.lineHeight,
                    when (p.size) {
                        "sm" -> tokens.fontSm
                        "lg" -> tokens.fontLg
                        else -> tokens.fontMd
                    }.value,
                ),
            ),
            label = labelSlot(p.label),
            placeholder = placeholderSlot(p.placeholder),
            leadingIcon = leadingIconSlot(p.leadingIcon),
            trailingIcon = if (p.loading) {
                {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = onInputVariant,
                        strokeWidth = 2.dp,
                    )
                }
            } else {
                // While loading, the spinner replaces any trailing content. Otherwise the reveal
                // toggle wins, and the trailing icon is used only when the toggle slot is null.
                revealToggleSlot(p, passwordVisible.value) {
                    passwordVisible.value = !passwordVisible.value
                } ?: trailingIconSlot(p.trailingIcon)
            },
            prefix = prefixSlot(p.prefix),
            suffix = suffixSlot(p.suffix),
            supportingText = supportingSlot(p.supporting),
            isError = p.isError,
            visualTransformation = p.visualTransformation(passwordVisible.value),
            keyboardOptions = keyboardOptionsFor(p),
            keyboardActions = KeyboardActions(
                onDone = {
                    // Submitting commits both the selection and the text.
                    selectionReporter.flush(fieldValue.value)
                    dispatcher.onSubmit(fieldValue.value.text)
                },
            ),
            singleLine = p.singleLine,
            maxLines = p.maxLines,
            minLines = p.minLines,
            interactionSource = interactionSource,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = onInput,
                unfocusedTextColor = onInput,
                disabledTextColor = onInput.copy(alpha = 0.6f),
                errorTextColor = onInput,
                focusedContainerColor = tokens.inputFill,
                unfocusedContainerColor = tokens.inputFill,
                disabledContainerColor = tokens.inputFill,
                errorContainerColor = tokens.inputFill,
                focusedBorderColor = tokens.primary,
                unfocusedBorderColor = tokens.outline,
                disabledBorderColor = tokens.outline.copy(alpha = 0.5f),
                errorBorderColor = tokens.destructive,
                focusedLabelColor = tokens.primary,
                unfocusedLabelColor = onInputVariant,
                disabledLabelColor = onInputVariant.copy(alpha = 0.6f),
                errorLabelColor = tokens.destructive,
                focusedLeadingIconColor = onInputVariant,
                unfocusedLeadingIconColor = onInputVariant,
                focusedTrailingIconColor = onInputVariant,
                unfocusedTrailingIconColor = onInputVariant,
                focusedSupportingTextColor = tokens.onSurfaceVariant,
                unfocusedSupportingTextColor = tokens.onSurfaceVariant,
                errorSupportingTextColor = tokens.destructive,
                focusedPlaceholderColor = onInputVariant,
                unfocusedPlaceholderColor = onInputVariant,
                cursorColor = tokens.primary,
                errorCursorColor = tokens.destructive,
            ),
        )
    }
}
