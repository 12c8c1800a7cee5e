package com.meltetro.mobile.ui.nativerender

import androidx.compose.ui.graphics.Color
import org.json.JSONArray
import org.json.JSONObject

data class NativeUINode(
    val id: Int,
    val type: String,
    val layout: NodeLayout?,
    val style: NodeStyle?,
    val props: GenericProps,
    val onPress: Int,
    val onLongPress: Int,
    val children: List<NativeUINode>,
    /** Responsive variants. Empty for most nodes — [resolved] only does work when something
     *  here, or a direct child, actually carries one. */
    val variants: List<NodeVariant> = emptyList()
) {
    /** Nodes compare by identity, not structurally. */
    override fun equals(other: Any?) = this === other
    override fun hashCode() = System.identityHashCode(this)

    /** True if any direct child carries variants — lets [resolved] skip the per-child scan
     *  entirely when no child is responsive. */
    @Transient
    val hasResponsiveChildren: Boolean = children.any { it.variants.isNotEmpty() }

    /** Resolved copies, keyed by width-signature (own winning variant plus each responsive
     *  child's winning variant). */
    @Transient
    private val resolvedCache = HashMap<String, NativeUINode>()

    /**
     * If [variants] is non-empty (or any direct child's is), picks the winning variant
     * for [width] and returns a copy of this node with that variant's `layout`/`style`/`props`
     * overrides swapped in — `type`, `children`, `onPress`, and `onLongPress` always stay the
     * base node's own, apart from children that themselves resolve to a different node.
     *
     * Returns a *new* node rather than mutating in place; returns `this` when nothing applies.
     */
    fun resolved(width: Float): NativeUINode {
        if (variants.isEmpty() && !hasResponsiveChildren) return this

        val ownWinner = winningVariant(width)
        val signature = StringBuilder().append(ownWinner)
        var changed = false

        val newChildren = if (hasResponsiveChildren) {
            val list = ArrayList<NativeUINode>(children)
            children.forEachIndexed { i, child ->
                if (child.variants.isNotEmpty()) {
                    // Every responsive child contributes to the cache signature; `changed` only
                    // records whether some child actually resolved to a different node.
                    signature.append(',').append(child.winningVariant(width))
                    val resolvedChild = child.resolved(width)
                    // Nodes compare by identity, so this only detects whether child.resolved
                    // returned a different instance.
                    if (resolvedChild != child) {
                        list[i] = resolvedChild
                        changed = true
                    }
                }
            }
            if (changed) list else children
        } else {
            children
        }

        if (ownWinner < 0 && !changed) return this

        val cacheKey = signature.toString()
        // Equal signatures with the same resolved children return the same instance, keeping node
        // identity stable while the width stays between the same breakpoints; a grandchild that
        // crossed its own breakpoint gives a new child, so a new copy. Example: own winner 1,
        // responsive children winning -1 and 0 give the key "1,-1,0".
        resolvedCache[cacheKey]?.takeIf { it.children == newChildren }?.let { return it }

        val winning = if (ownWinner >= 0) variants[ownWinner] else null
        // The copy carries no variants and its children have none either, so calling resolved on
        // it again returns it unchanged.
        val resolved = NativeUINode(
            id = id,
            type = type,
            layout = winning?.layout ?: layout,
            style = winning?.style ?: style,
            props = winning?.props ?: props,
            onPress = onPress,
            onLongPress = onLongPress,
            children = newChildren
        )
        resolvedCache[cacheKey] = resolved
        return resolved
    }

    /** Every node below this one, at any depth. */
    fun totalDescendants(): Int = children.sumOf { 1 + it.totalDescendants() }

    /** Index of the last variant whose `minWidth` is met by [width], or -1 if none. */
    fun winningVariant(width: Float): Int {
        var last = -1
        // Later entries win whenever their minWidth is met, regardless of order. Example:
        // minWidths [0, 600] give 1 at width 600 and 0 at 599.
        variants.forEachIndexed { i, v -> if (width >= v.minWidth) last = i }
        return last
    }
}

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

// ─── model ─────────────────────────────────────────────────────────────────────

/**
 * Flex layout of a node, in dp. Size modes: 0 point, 1 wrap, 2 fill, 3 percent. Align values:
 * 0 start, 1 centre, 2 end, 3 stretch; justify adds 3 space-between, 4 around, 5 evenly.
 * Direction 0 is a column, 1 a row; display 1 hides the node; position type 1 is absolute.
 */
data class NodeLayout(
    val width: Float = 0f, val widthMode: Int = 1,
    val height: Float = 0f, val heightMode: Int = 1,
    val paddingTop: Float = 0f, val paddingRight: Float = 0f,
    val paddingBottom: Float = 0f, val paddingLeft: Float = 0f,
    val marginTop: Float = 0f, val marginRight: Float = 0f,
    val marginBottom: Float = 0f, val marginLeft: Float = 0f,
    val flexGrow: Float = 0f, val flexShrink: Float = 0f,
    val alignSelf: Int = 0, val alignItems: Int = 3, val justifyContent: Int = 0,
    val gap: Float = 0f, val safeArea: Int = 0,
    val minWidth: Float = 0f, val minHeight: Float = 0f,
    val maxWidth: Float = 0f, val maxHeight: Float = 0f,
    val flexBasis: Float = 0f, val flexBasisMode: Int = 1,
    val flexWrap: Int = 0, val flexDirection: Int = 0,
    val positionType: Int = 0,
    val positionTop: Float = 0f, val positionRight: Float = 0f,
    val positionBottom: Float = 0f, val positionLeft: Float = 0f,
    val display: Int = 0, val overflow: Int = 0, val alignContent: Int = 0, val direction: Int = 0,
    val aspectRatio: Float = 0f, val rowGap: Float = 0f,
)

/** Colours are packed ARGB ints, 0 meaning unset. */
data class NodeStyle(
    val bgColor: Int = 0,
    val borderRadius: Float = 0f,
    val borderWidth: Float = 0f,
    val borderColor: Int = 0,
    val opacity: Float = 1f,
    val elevation: Float = 0f,
)

/** Overrides that apply from [minWidth] (dp) up; a null part keeps the base node's own. */
data class NodeVariant(
    val minWidth: Float,
    val layout: NodeLayout?,
    val style: NodeStyle?,
    val props: GenericProps?,
)

/** A node's props as sent, read with a default for absent or mistyped values. */
class GenericProps(private val json: JSONObject = JSONObject()) {
    fun getString(key: String, default: String = ""): String =
        json.opt(key).let { if (it == null || it == JSONObject.NULL) default else it.toString() }

    fun getBool(key: String, default: Boolean = false): Boolean = when (val v = json.opt(key)) {
        is Boolean -> v
        is Number -> v.toInt() != 0
        is String -> v == "true" || v == "1"
        else -> default
    }

    fun getInt(key: String, default: Int = 0): Int = (json.opt(key) as? Number)?.toInt() ?: default

    fun getFloat(key: String, default: Float = 0f): Float = (json.opt(key) as? Number)?.toFloat() ?: default

    /** Callback ids are positive; 0 means no listener. */
    fun getCallbackId(key: String): Int = getInt(key)

    fun getColor(key: String, default: Int): Int = when (val v = json.opt(key)) {
        is Number -> v.toInt()
        is String -> ColorParser.parse(v, default)
        else -> default
    }

    fun getStringList(key: String): List<String> =
        (json.opt(key) as? JSONArray)?.let { a -> List(a.length()) { a.optString(it) } } ?: emptyList()
}

object ColorParser {
    /** "#RGB", "#RRGGBB" (opaque) or "#AARRGGBB"; anything else gives [default]. */
    fun parse(raw: String, default: Int): Int {
        val hex = raw.trim().removePrefix("#")
        val full = when (hex.length) {
            3 -> "FF" + hex.map { "$it$it" }.joinToString("")
            6 -> "FF$hex"
            8 -> hex
            else -> return default
        }
        return full.toLongOrNull(16)?.toInt() ?: default
    }
}

fun argbToComposeColor(argb: Int): Color = Color(argb)


/** Reads a node tree as the PHP side sends it. */
fun parseNode(json: JSONObject): NativeUINode {
    val props = GenericProps(json.optJSONObject("props") ?: JSONObject())
    val children = json.optJSONArray("children")
    val variants = json.optJSONArray("variants")
    val layout = json.optJSONObject("layout")?.let { NodeLayout().applying(it) }
    val style = json.optJSONObject("style")?.let { NodeStyle().applying(it) }
    return NativeUINode(
        id = json.optInt("id"),
        type = json.optString("type", "column"),
        layout = layout,
        style = style,
        props = props,
        onPress = json.optInt("on_press"),
        onLongPress = json.optInt("on_long_press"),
        children = List(children?.length() ?: 0) { parseNode(children!!.getJSONObject(it)) },
        variants = List(variants?.length() ?: 0) {
            val v = variants!!.getJSONObject(it)
            NodeVariant(
                minWidth = v.optDouble("min_width", 0.0).toFloat(),
                // A variant's layout and style are diffs over the base node's own.
                layout = v.optJSONObject("layout")?.let { (layout ?: NodeLayout()).applying(it) },
                style = v.optJSONObject("style")?.let { (style ?: NodeStyle()).applying(it) },
                props = v.optJSONObject("props")?.let { GenericProps(it) },
            )
        },
    )
}
