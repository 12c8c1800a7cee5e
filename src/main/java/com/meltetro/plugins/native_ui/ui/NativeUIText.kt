package com.meltetro.plugins.native_ui.ui

import android.content.Context
import android.graphics.Typeface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat

/** Finds a font the app ships: res/font/<name> first, else assets/fonts/<name>.ttf; null when neither exists. */
object NativeUIFontResolver {
    private val cache = HashMap<String, FontFamily?>()

    fun resolve(context: Context, name: String): FontFamily? = cache.getOrPut(name) {
        val id = context.resources.getIdentifier(name.lowercase().replace(Regex("[^a-z0-9_]"), "_"), "font", context.packageName)
        val typeface = if (id != 0) ResourcesCompat.getFont(context, id)
            else runCatching { Typeface.createFromAsset(context.assets, "fonts/$name.ttf") }.getOrNull()
        typeface?.let { FontFamily(it) }
    }
}

/** The font family of the app's theme (`android:fontFamily` naming a font resource), else the system default. */
fun nuiThemeDefaultFontFamily(context: Context): FontFamily {
    val attrs = context.obtainStyledAttributes(intArrayOf(android.R.attr.fontFamily))
    val id = attrs.getResourceId(0, 0).also { attrs.recycle() }
    return (if (id != 0) runCatching { ResourcesCompat.getFont(context, id) }.getOrNull() else null)
        ?.let { FontFamily(it) } ?: FontFamily.Default
}

/** The theme default family, for form-field decoration text. */
@Composable
fun nuiDefaultFontFamily() = nuiThemeDefaultFontFamily(LocalContext.current)

/** Line height: [px] when set, else [lineHeight] times the font [size], else the style's own. */
fun nuiLineHeightUnit(px: Float, lineHeight: Float, size: Float): TextUnit = when {
    px > 0f -> px.sp
    lineHeight > 0f -> (lineHeight * size).sp
    else -> TextUnit.Unspecified
}

/** Gives the element the spoken description "label, hint" (empty parts left out; none: unchanged). */
fun nuiA11y(modifier: Modifier, label: String, hint: String): Modifier = if (label.isEmpty() && hint.isEmpty()) modifier
    else modifier.semantics { contentDescription = listOf(label, hint).filter { it.isNotEmpty() }.joinToString(", ") }
@JvmName("nuiA11yExt") fun Modifier.nuiA11y(label: String, hint: String) = nuiA11y(this, label, hint)

/** Requests focus for the element once, when it first appears, if [autofocus] is set. */
@Composable
fun Modifier.nuiAutofocus(autofocus: Boolean): Modifier {
    if (!autofocus) return this
    val requester = remember { FocusRequester() }
    LaunchedEffect(requester) { requester.requestFocus() }
    return focusRequester(requester)
}
