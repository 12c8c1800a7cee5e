/*
 * Checks the node-tree parsing rules without composing anything. NodeLayout.applying merges a JSON
 * layout into a base layout. ColorParser reads hex colours and falls back to a given value.
 * NodeStyle.applying keeps a field whose new value fails to parse. Variant choice picks a variant
 * by width and caches resolved trees. Several cases apply JSON over a base, so they can show what
 * an unparsable value leaves in place.
 */
package com.meltetro.mobile.ui.nativerender

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class NodeRulesTest {
    /**
     * Applies the JSON over the base, which defaults to an empty NodeLayout, so a second
     * application can show what it keeps.
     */
    private fun layout(json: String, base: NodeLayout = NodeLayout()) = base.applying(JSONObject(json))

    @Test
    fun sizeModes() {
        val l = layout("""{"width": 120, "height": "fill"}""")
        // A number gives mode 0 with that size, "fill" gives mode 2 with value 0, and a percentage
        // gives mode 3 with the percent as the value.
        assertEquals(120f to 0, l.width to l.widthMode)
        assertEquals(0f to 2, l.height to l.heightMode)
        assertEquals(50f to 3, layout("""{"width": "50%"}""").let { it.width to it.widthMode })
        // a keyword zeroes the value; an unparsable percentage or null keeps what was there
        assertEquals(0f to 1, layout("""{"width": "wrap"}""", l).let { it.width to it.widthMode })
        assertEquals(120f to 0, layout("""{"width": "abc%"}""", l).let { it.width to it.widthMode })
        assertEquals(120f to 0, layout("""{"width": null}""", l).let { it.width to it.widthMode })
    }

    @Test
    fun edgesAndPosition() {
        // A single number fills all four edges, and a four-element array is read top, right,
        // bottom, left. A non-number entry such as "x" becomes 0.
        val l = layout("""{"padding": 8, "margin": [1, 2, 3, 4], "position": [5, "x", 7, 9]}""")
        assertEquals(listOf(8f, 8f, 8f, 8f), listOf(l.paddingTop, l.paddingRight, l.paddingBottom, l.paddingLeft))
        assertEquals(listOf(1f, 2f, 3f, 4f), listOf(l.marginTop, l.marginRight, l.marginBottom, l.marginLeft))
        assertEquals(listOf(5f, 0f, 7f, 9f), listOf(l.positionTop, l.positionRight, l.positionBottom, l.positionLeft))
        // an array of another length keeps all four edges
        assertEquals(2f, layout("""{"margin": [9, 9]}""", l).marginRight)
    }

    @Test
    fun flexBasisResetsItsModeEvenWhenNotANumber() {
        // flex_basis "auto" keeps the base value 3 but resets the mode from 2 to 0. The fractional
        // align_items 1.9 is truncated to 1.
        val l = layout("""{"flex_basis": "auto", "align_items": 1.9}""", NodeLayout(flexBasis = 3f, flexBasisMode = 2))
        assertEquals(3f to 0, l.flexBasis to l.flexBasisMode)
        assertEquals(1, l.alignItems)
    }

    @Test
    fun colours() {
        // Six digits get full alpha, eight digits put the alpha first, three digits double each
        // channel, and a colour name is not parsed, so the fallback 7 comes back.
        assertEquals(0xFF112233.toInt(), ColorParser.parse("#112233", 0))
        assertEquals(0x80FF0000.toInt(), ColorParser.parse("#80FF0000", 0))
        assertEquals(0xFFAABBCC.toInt(), ColorParser.parse("#ABC", 0))
        assertEquals(7, ColorParser.parse("red", 7))
        // A plain integer is taken as the colour as it is, while the unparsable "#zz" leaves the
        // base border colour 5.
        val s = NodeStyle(borderColor = 5).applying(JSONObject("""{"bg_color": 255, "border_color": "#zz"}"""))
        assertEquals(255 to 5, s.bgColor to s.borderColor)
    }

    @Test
    fun variantChoiceAndItsCache() {
        val node = parseNode(JSONObject("""{"id": 1, "type": "text", "props": {"text": "base"}, "variants": [
            {"min_width": 600, "props": {"text": "wide"}}, {"min_width": 0, "style": {"opacity": 0.5}}]}"""))
        // later entries win whenever their min width is met
        assertEquals(1, node.winningVariant(800f))
        // -1 means no variant applies, because the only entry needs 600 and the width is 599.
        assertEquals(-1, parseNode(JSONObject("""{"variants": [{"min_width": 600}]}""")).winningVariant(599f))
        val parent = NativeUINode(2, "column", null, null, GenericProps(), 0, 0, listOf(node))
        // Both variants match at 800, but only the winning one is applied: its opacity 0.5
        // appears, while the text stays "base" instead of "wide".
        val wide = parent.resolved(800f)
        assertEquals(0.5f, wide.children[0].style!!.opacity)
        assertEquals("base", wide.children[0].props.getString("text"))
        // Going from 800 to 900 crosses no breakpoint, so the cache returns the very same resolved
        // tree.
        assertSame(wide, parent.resolved(900f))
        // a grandchild crossing its breakpoint while both levels above keep theirs
        val outer = parseNode(JSONObject("""{"children": [{"variants": [{"min_width": 0}], "children": [
            {"props": {"text": "base"}, "variants": [{"min_width": 600, "props": {"text": "wide"}}]}]}]}"""))
        // Resolving at 500 fills the cache. At 700 only the grandchild's 600 breakpoint is
        // crossed, and the grandchild must still come out re-resolved.
        outer.resolved(500f)
        assertEquals("wide", outer.resolved(700f).children[0].children[0].props.getString("text"))
    }
}
