package com.meltetro.plugins.native_ui.ui

import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.meltetro.mobile.ui.MaterialIcon

/** A text slot of a Material text field, or null (slot left out) when [text] is empty. */
private fun textSlot(text: String): (@Composable () -> Unit)? =
    if (text.isEmpty()) null else { { Text(text, fontFamily = nuiDefaultFontFamily()) } }

/** An icon slot drawing the Material icon [name], or null when it is empty. */
private fun iconSlot(name: String): (@Composable () -> Unit)? =
    if (name.isEmpty()) null else { { MaterialIcon(name, null) } }

fun labelSlot(text: String) = textSlot(text)
fun placeholderSlot(text: String) = textSlot(text)
fun prefixSlot(text: String) = textSlot(text)
fun suffixSlot(text: String) = textSlot(text)
/** Drawn in the field's error colour when the field is in error. */
fun supportingSlot(text: String) = textSlot(text)
fun leadingIconSlot(name: String) = iconSlot(name)
fun trailingIconSlot(name: String) = iconSlot(name)

/** The show/hide button of a secure field ([onToggle] flips [revealed]); null for other fields. */
fun revealToggleSlot(props: TextInputProps, revealed: Boolean, onToggle: () -> Unit): (@Composable () -> Unit)? =
    if (!props.secure) null else { {
        val description = if (revealed) "Hide password" else "Show password"
        IconButton(onToggle, Modifier.semantics { contentDescription = description }) {
            MaterialIcon(if (revealed) "visibility_off" else "visibility", null)
        }
    } }
