package com.meltetro.plugins.native_ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.meltetro.mobile.bridge.BridgeError
import com.meltetro.mobile.bridge.BridgeFunction
import com.meltetro.mobile.ui.nativerender.ColorParser

object NativeUIThemeFunctions {
    /**
     * Sets the tokens of `light` and/or `dark`, each a map of snake_case token names (`primary`,
     * `on_primary`, ... colour strings; `font_sm`/`font_md`/`font_lg` in sp). Absent tokens keep
     * their value; renderers on screen recompose since [NativeUITheme] is Compose state.
     */
    class Set(private val activity: FragmentActivity) : BridgeFunction {
        override fun execute(parameters: Map<String, Any>): Map<String, Any> {
            if (parameters["light"] == null && parameters["dark"] == null)
                throw BridgeError.InvalidParameters("light or dark tokens required")
            // Both maps are read before either is applied, so a malformed one changes nothing.
            val light = parameters["light"]?.let { NativeUITheme.light.applying(it) }
            val dark = parameters["dark"]?.let { NativeUITheme.dark.applying(it) }
            light?.let { NativeUITheme.light = it }
            dark?.let { NativeUITheme.dark = it }
            return mapOf("success" to true)
        }
    }
}

private fun NativeUITokens.applying(raw: Any): NativeUITokens {
    val map = raw as? Map<*, *> ?: throw BridgeError.InvalidParameters("Theme tokens must be a map")
    fun color(key: String): Color? = map[key]?.let { value ->
        // What ColorParser can't read (a non-string counts as "") falls back to each default,
        // so the two results differ.
        val raw = value as? String ?: ""
        val argb = ColorParser.parse(raw, 0)
        if (argb != ColorParser.parse(raw, -1)) throw BridgeError.InvalidParameters("$key is not a colour")
        Color(argb)
    }
    fun font(key: String) = map[key]?.let { (it as? Number ?: throw BridgeError.InvalidParameters("$key is not a number")).toFloat().sp }
    return copy(
        primary = color("primary") ?: primary, onPrimary = color("on_primary") ?: onPrimary,
        onSurface = color("on_surface") ?: onSurface, onSurfaceVariant = color("on_surface_variant") ?: onSurfaceVariant,
        surfaceVariant = color("surface_variant") ?: surfaceVariant, outline = color("outline") ?: outline,
        destructive = color("destructive") ?: destructive, inputFill = color("input_fill") ?: inputFill,
        onInput = color("on_input") ?: onInput,
        fontSm = font("font_sm") ?: fontSm, fontMd = font("font_md") ?: fontMd, fontLg = font("font_lg") ?: fontLg,
    )
}
