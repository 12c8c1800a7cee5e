/*
 * Renders a Material 3 filled TextField from a node's parsed props, keeping a local TextFieldValue
 * that the user edits and the server can overwrite. Each edit is capped to maxLength, then text
 * changes go to a TextInputDispatcher and every change, caret moves included, goes to a
 * SelectionReporter; both are remembered and rebuilt when their keyed props change. lastSentValue
 * is shared between the dispatcher, which gets a setter and getter for it, and the server-sync
 * effect, so a server value equal to it is not re-applied over the user's caret. On blur and on
 * Done the selection is flushed before the text is dispatched.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Filled Material 3 text input rendered from a [NativeUINode].
 */
object FilledTextInputRenderer {
    /**
     * Remembered state is tied to this call site, so the field keeps its text and caret across
     * recompositions while node props change.
     */
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        // Parsed afresh on each recomposition; the remembered dispatcher and reporter keep the p
        // from the composition in which their keys last changed.
        val p = parseTextInputProps(node)
        // Re-read on each composition, so a system dark-mode switch swaps the palette.
        val theme = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val scope = rememberCoroutineScope()

        // The caret starts at the end of the initial value: "abc" gives TextRange(3). Later server
        // values reach this state only through the LaunchedEffect below.
        var valueState by remember { mutableStateOf(TextFieldValue(p.serverValue, TextRange(p.serverValue.length))) }
        // The initial server value counts as already sent, so the sync effect's first run sees no
        // difference and leaves the fresh state alone.
        var lastSentValue by remember { mutableStateOf(p.serverValue) }
        // Local only; flipped by the reveal toggle's callback and passed to visualTransformation.
        var revealed by remember { mutableStateOf(false) }
        // Rebuilt whenever the sync mode, debounce or change callback changes.
        val dispatcher = remember(p.syncMode, p.debounceMs, p.onChangeCb) {
            // The dispatcher writes lastSentValue through the first lambda and reads it through
            // the second, so it shares the value the sync check compares against.
            TextInputDispatcher(scope, p, node.id, { lastSentValue = it }, { lastSentValue })
        }
        // Rebuilt whenever the selection callback, its debounce or the secure flag changes.
        val selectionReporter = remember(p.onSelectionChangeCb, p.selectionDebounceMs, p.secure) {
            // Shares the scope from rememberCoroutineScope, which is cancelled when this field
            // leaves composition.
            SelectionReporter(scope, p, node.id)
        }

        // Apply a server value that differs from the last one sent, and
        // report the resulting selection.
        LaunchedEffect(p.serverValue) {
            // If lastSentValue is "ab" and the server sends "ab", nothing changes and the caret
            // stays put; if it sends "abc", the text is replaced and the caret moves to index 3.
            if (p.serverValue != lastSentValue) {
                val tfv = TextFieldValue(p.serverValue, TextRange(p.serverValue.length))
                valueState = tfv
                // Recording it keeps a later recomposition with the same server value from
                // re-applying it.
                lastSentValue = p.serverValue
                // Uses flush rather than onValueChanged, since this change did not come through
                // the TextField's callback.
                selectionReporter.flush(tfv)
            }
        }

        // Blur flush: collect the focus interaction source.
        val interactionSource = remember { MutableInteractionSource() }
        // Keyed on a remembered source, so this collector starts once and lives as long as the
        // field; it reads the dispatcher and reporter of the latest composition.
        val currentDispatcher by rememberUpdatedState(dispatcher)
        val currentSelectionReporter by rememberUpdatedState(selectionReporter)
        LaunchedEffect(interactionSource) {
            // Blur is only reported once no focus interaction remains.
            val focusedInteractions = mutableListOf<FocusInteraction.Focus>()
            // Suspends for the life of the effect and stops only when the effect is cancelled.
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is FocusInteraction.Focus -> focusedInteractions.add(interaction)
                    is FocusInteraction.Unfocus -> {
                        // Unfocus refers to the Focus it ends, so each removal matches an earlier
                        // add.
                        focusedInteractions.remove(interaction.focus)
                        if (focusedInteractions.isEmpty()) {
                            // Report the final selection before the blur.
                            currentSelectionReporter.flush(valueState)
                            // valueState is read when the event arrives, so the latest edited text
                            // is sent, not the text from the composition that started the
                            // collector.
                            currentDispatcher.onBlur(valueState.text)
                        }
                    }
                }
            }
        }

        // Any size other than "sm" or "lg", including an empty one, uses the medium font.
        val fontSize = when (p.size) {
            "sm" -> theme.fontSm
            "lg" -> theme.fontLg
            else -> theme.fontMd
        }
        // A font is looked up only for a non-empty name; an empty name or a null from the resolver
        // falls back to the theme default family.
        val family = (if (p.fontName.isNotEmpty()) NativeUIFontResolver.resolve(LocalContext.current, p.fontName) else null)
            ?: nuiThemeDefaultFontFamily(LocalContext.current)
        // fontSize.value passes the raw number of the font size, without its unit.
        val lineHeightUnit = nuiLineHeightUnit(p.lineHeightPx, p.lineHeight, fontSize.value)

        // The field is controlled: it shows only valueState, so characters past maxLength never
        // appear because the capped value is what gets stored.
        TextField(
            value = valueState,
            onValueChange = { newValue ->
                // Enforce maxLength before anything else.
                val capped = newValue.cappedTo(p.maxLength)
                val unchanged = capped.text == valueState.text
                valueState = capped
                // Caret-only changes don't send a value.
                if (!unchanged) dispatcher.onTextChanged(capped.text)
                // Always forward: a pure caret move still changes the selection.
                selectionReporter.onValueChanged(capped)
            },
            modifier = nuiA11y(Modifier.fillMaxWidth().then(modifier), p.a11yLabel, p.a11yHint)
                .nuiAutofocus(p.autofocus),
            enabled = p.enabled,
            readOnly = p.readOnly,
            textStyle = TextStyle(
                color = theme.onSurface,
                fontSize = fontSize,
                fontFamily = family,
                lineHeight = lineHeightUnit,
            ),
            label = labelSlot(p.label),
            placeholder = placeholderSlot(p.placeholder),
            leadingIcon = leadingIconSlot(p.leadingIcon),
            trailingIcon = when {
                // While loading, the spinner takes the whole trailing slot, hiding both the reveal
                // toggle and any trailing icon; otherwise the toggle wins, and the trailing icon
                // is used only when revealToggleSlot returns null.
                p.loading -> {
                    {
                        // Sized to 18.dp with a 2.dp stroke so it fits the trailing icon slot.
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            color = theme.onSurfaceVariant,
                            strokeWidth = 2.dp,
                        )
                    }
                }
                else -> revealToggleSlot(p, revealed) { revealed = !revealed }
                    ?: trailingIconSlot(p.trailingIcon)
            },
            prefix = prefixSlot(p.prefix),
            suffix = suffixSlot(p.suffix),
            supportingText = supportingSlot(p.supporting),
            isError = p.isError,
            visualTransformation = p.visualTransformation(revealed),
            keyboardOptions = keyboardOptionsFor(p),
            keyboardActions = KeyboardActions(onDone = {
                // Report the final selection, then submit.
                selectionReporter.flush(valueState)
                dispatcher.onSubmit(valueState.text)
            }),
            singleLine = p.singleLine,
            maxLines = p.maxLines,
            minLines = p.minLines,
            interactionSource = interactionSource,
            colors = TextFieldDefaults.colors(
                focusedTextColor = theme.onSurface,
                unfocusedTextColor = theme.onSurface,
                disabledTextColor = theme.onSurface.copy(alpha = 0.6f),
                errorTextColor = theme.onSurface,
                focusedContainerColor = theme.surfaceVariant,
                unfocusedContainerColor = theme.surfaceVariant,
                disabledContainerColor = theme.surfaceVariant.copy(alpha = 0.5f),
                errorContainerColor = theme.surfaceVariant,
                cursorColor = theme.primary,
                errorCursorColor = theme.destructive,
                focusedIndicatorColor = theme.primary,
                unfocusedIndicatorColor = theme.outline,
                disabledIndicatorColor = theme.outline.copy(alpha = 0.5f),
                errorIndicatorColor = theme.destructive,
                focusedLeadingIconColor = theme.onSurfaceVariant,
                unfocusedLeadingIconColor = theme.onSurfaceVariant,
                focusedTrailingIconColor = theme.onSurfaceVariant,
                unfocusedTrailingIconColor = theme.onSurfaceVariant,
                focusedLabelColor = theme.primary,
                unfocusedLabelColor = theme.onSurfaceVariant,
                disabledLabelColor = theme.onSurfaceVariant.copy(alpha = 0.6f),
                errorLabelColor = theme.destructive,
                focusedPlaceholderColor = theme.onSurfaceVariant,
                unfocusedPlaceholderColor = theme.onSurfaceVariant,
                focusedSupportingTextColor = theme.onSurfaceVariant,
                unfocusedSupportingTextColor = theme.onSurfaceVariant,
                errorSupportingTextColor = theme.destructive,
            ),
        )
    }
}
