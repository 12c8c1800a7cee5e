package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.meltetro.plugins.native_ui.ui.PressableRenderer
import com.meltetro.plugins.native_ui.ui.TextRenderer

/** Draws one node type. */
interface NodeRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier)
}

/** The renderers by node type; a type with none renders as a plain container. */
object NativeRendererRegistry {
    private val renderers = HashMap<String, NodeRenderer>()

    fun register(type: String, renderer: NodeRenderer) {
        renderers[type] = renderer
    }

    fun get(type: String): NodeRenderer? = renderers[type]
}

/** True below a NativeUIBackgroundLayerHost that draws a background layer. */
val LocalBackgroundLayerPresent = compositionLocalOf { false }

/**
 * Renders [node] as resolved for the screen's width: [modifier] (the parent's placement), then
 * the node's own layout and style, then its renderer. A hidden node (display 1) draws nothing.
 */
@Composable
fun NodeView(node: NativeUINode, modifier: Modifier = Modifier) {
    val resolved = node.resolved(LocalConfiguration.current.screenWidthDp.toFloat())
    if (resolved.layout?.display == 1) return
    val m = modifier.then(resolved.buildModifier())
    val renderer = NativeRendererRegistry.get(resolved.type)
    when {
        resolved.type == "text" -> TextRenderer.Render(resolved, m)
        resolved.type == "pressable" -> PressableRenderer.Render(resolved, m)
        renderer != null -> renderer.Render(resolved, m)
        else -> DefaultContainerNode(resolved, m)
    }
}

@Composable
fun NativeUINode.RenderNode() = NodeView(this)

/**
 * The node's own modifier: fixed or fill size, aspect ratio, shadow, opacity, shape, background
 * and border from its style, then its padding. Margins, weights and percentages belong to the
 * parent's placement.
 */
fun NativeUINode.buildModifier(): Modifier {
    var m: Modifier = Modifier
    val l = layout
    if (l != null) {
        if (l.widthMode == 0 && l.width > 0f) m = m.width(l.width.dp) else if (l.widthMode == 2) m = m.fillMaxWidth()
        if (l.heightMode == 0 && l.height > 0f) m = m.height(l.height.dp) else if (l.heightMode == 2) m = m.fillMaxHeight()
        if (l.aspectRatio > 0f) m = m.aspectRatio(l.aspectRatio)
    }
    style?.let { s ->
        val shape = RoundedCornerShape(s.borderRadius.dp)
        if (s.elevation > 0f) m = m.shadow(s.elevation.dp, shape)
        if (s.opacity < 1f) m = m.alpha(s.opacity.coerceAtLeast(0f))
        if (s.borderRadius > 0f) m = m.clip(shape)
        if (s.bgColor != 0) m = m.background(argbToComposeColor(s.bgColor), shape)
        if (s.borderWidth > 0f) m = m.border(s.borderWidth.dp, argbToComposeColor(s.borderColor), shape)
    }
    if (l != null) {
        m = m.padding(
            start = l.paddingLeft.coerceAtLeast(0f).dp, top = l.paddingTop.coerceAtLeast(0f).dp,
            end = l.paddingRight.coerceAtLeast(0f).dp, bottom = l.paddingBottom.coerceAtLeast(0f).dp,
        )
    }
    return m
}

/**
 * A plain container: its children laid out by [FlexContainer] as a column or a row, pressable
 * when the node has on_press or on_long_press, unless a tap opens its menu (`has_menu`).
 */
@Composable
fun DefaultContainerNode(node: NativeUINode, modifier: Modifier, direction: Int = node.layout?.flexDirection ?: 0) {
    val l = node.layout ?: NodeLayout()
    val pressable = (node.onPress != 0 || node.onLongPress != 0) && !node.props.getBool("has_menu")
    val m = if (pressable) modifier.nodePressable(node) else modifier
    FlexContainer(direction, l.justifyContent, l.alignItems, l.gap, l.flexWrap, node.children, m) {}
}

/** Sends the node's on_press to the PHP side; a callback id of 0 sends nothing. */
fun NativeUINode.sendPress() {
    if (onPress != 0) NativeUIBridge.sendPressEvent(onPress, id)
}

/** A tap sends the node's on_press and a long press its on_long_press (0 sends nothing). */
fun Modifier.nodePressable(node: NativeUINode, enabled: Boolean = true, role: Role? = null): Modifier = combinedClickable(
    enabled = enabled,
    role = role,
    onLongClick = if (node.onLongPress != 0) ({ NativeUIBridge.sendPressEvent(node.onLongPress, node.id) }) else null,
    onClick = { node.sendPress() },
)
