package com.meltetro.mobile.ui.nativerender

import org.json.JSONArray
import org.json.JSONObject

// ─── apply diff ────────────────────────────────────────────────────────────────
//
// Each `apply` reads ONLY the keys present in the diff JSON and returns a new
// object with those fields updated, everything else carried forward.

private fun optFloat(d: JSONObject, k: String, default: Float): Float =
    if (d.has(k) && d.opt(k) is Number) (d.get(k) as Number).toFloat() else default

/**
 * Fractional numbers truncate toward zero, so 1.9 becomes 1; strings and null keep the default.
 */
private fun optInt(d: JSONObject, k: String, default: Int): Int =
    if (d.has(k) && d.opt(k) is Number) (d.get(k) as Number).toInt() else default

/** Width/height: number, "fill"/"wrap", or "50%". Modes: 0 point, 1 wrap, 2 fill, 3 percent. */
private fun applyingSize(
    d: JSONObject,
    key: String,
    currentValue: Float,
    currentMode: Int,
): Pair<Float, Int> {
    // An absent key keeps both value and mode, and so does a value that is neither number nor
    // string, including JSON null.
    if (!d.has(key)) return currentValue to currentMode
    return when (val raw = d.get(key)) {
        is Number -> raw.toFloat() to 0
        is String -> when {
            // Keywords zero the stored value, so switching back to a plain number must set it
            // again.
            raw == "fill" -> 0f to 2
            raw == "wrap" -> 0f to 1
            // "50%" yields 50f with mode 3, not 0.5; a suffix that doesn't parse, such as "abc%",
            // keeps the current size and mode.
            raw.endsWith("%") -> raw.dropLast(1).toFloatOrNull()
                ?.let { it to 3 }
                ?: (currentValue to currentMode)
            else -> raw.toFloatOrNull()?.let { it to 0 }
                ?: (currentValue to currentMode)
        }
        else -> currentValue to currentMode
    }
}

/** Accepts either a single number (uniform) or array [t,r,b,l]. */
private fun edges(
    d: JSONObject,
    key: String,
    t: Float, r: Float, b: Float, l: Float,
): FloatArray {
    // Arrays of any length other than 4 are ignored and all four current edges are kept.
    if (!d.has(key)) return floatArrayOf(t, r, b, l)
    return when (val raw = d.get(key)) {
        is Number -> {
            val u = raw.toFloat()
            floatArrayOf(u, u, u, u)
        }
        is JSONArray -> if (raw.length() == 4)
            // Order is top, right, bottom, left; a non-numeric entry becomes 0 rather than keeping
            // the old edge.
            floatArrayOf(raw.optDouble(0, 0.0).toFloat(),
                raw.optDouble(1, 0.0).toFloat(),
                raw.optDouble(2, 0.0).toFloat(),
                raw.optDouble(3, 0.0).toFloat())
        else floatArrayOf(t, r, b, l)
        else -> floatArrayOf(t, r, b, l)
    }
}

fun NodeLayout.applying(d: JSONObject): NodeLayout {
    val (w, wMode) = applyingSize(d, "width",  width,  widthMode)
    val (h, hMode) = applyingSize(d, "height", height, heightMode)
    // Padding: unified "padding" key sets all four edges.
    val pad = edges(d, "padding", paddingTop, paddingRight, paddingBottom, paddingLeft)
    val mar = edges(d, "margin",  marginTop,  marginRight,  marginBottom,  marginLeft)
    // "position" follows the same single-number or four-element rules as padding and margin.
    val pos = edges(d, "position", positionTop, positionRight, positionBottom, positionLeft)

    // A present "flex_basis" key resets flexBasisMode to 0 even when its value isn't a number and
    // flexBasis stays unchanged.
    return copy(
        width = w, widthMode = wMode, height = h, heightMode = hMode,
        paddingTop = pad[0], paddingRight = pad[1],
        paddingBottom = pad[2], paddingLeft = pad[3],
        marginTop = mar[0], marginRight = mar[1],
        marginBottom = mar[2], marginLeft = mar[3],
        flexGrow   = optFloat(d, "flex_grow",   flexGrow),
        flexShrink = optFloat(d, "flex_shrink", flexShrink),
        alignSelf  = optInt(d, "align_self",    alignSelf),
        alignItems = optInt(d, "align_items",   alignItems),
        justifyContent = optInt(d, "justify_content", justifyContent),
        gap = optFloat(d, "gap", gap),
        safeArea = optInt(d, "safe_area", safeArea),

        // Only "set" keys present, leave others intact.
        minWidth  = optFloat(d, "min_width",  minWidth),
        minHeight = optFloat(d, "min_height", minHeight),
        maxWidth  = optFloat(d, "max_width",  maxWidth),
        maxHeight = optFloat(d, "max_height", maxHeight),

        flexBasis = optFloat(d, "flex_basis", flexBasis),
        flexBasisMode = if (d.has("flex_basis")) 0 else flexBasisMode,

        flexWrap = optInt(d, "flex_wrap", flexWrap),
        flexDirection = optInt(d, "flex_direction", flexDirection),

        positionType = optInt(d, "position_type", positionType),
        positionTop = pos[0], positionRight = pos[1],
        positionBottom = pos[2], positionLeft = pos[3],

        display = optInt(d, "display", display),
        overflow = optInt(d, "overflow", overflow),
        alignContent = optInt(d, "align_content", alignContent),
        direction = optInt(d, "direction", direction),

        aspectRatio = optFloat(d, "aspect_ratio", aspectRatio),
        rowGap = optFloat(d, "row_gap", rowGap),
    )
}

/**
 * Numbers are taken as an already packed color int; strings go through ColorParser with the
 * current color as fallback.
 */
private fun optColor(d: JSONObject, key: String, default: Int): Int {
    if (!d.has(key)) return default
    val raw = d.get(key)
    return when (raw) {
        is Number -> raw.toInt()
        is String -> ColorParser.parse(raw, default)
        else      -> default
    }
}

fun NodeStyle.applying(d: JSONObject): NodeStyle = copy(
    bgColor      = optColor(d, "bg_color", bgColor),
    borderRadius = optFloat(d, "border_radius", borderRadius),
    borderWidth  = optFloat(d, "border_width", borderWidth),
    borderColor  = optColor(d, "border_color", borderColor),
    opacity      = optFloat(d, "opacity", opacity),
    elevation    = optFloat(d, "elevation", elevation),
)
