package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.DefaultContainerNode
import com.meltetro.mobile.ui.nativerender.GenericProps
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView
import com.meltetro.mobile.ui.nativerender.nodePressable
import com.meltetro.plugins.native_ui.NativeUITheme
import kotlin.math.roundToInt

/** The colour under [key], or [fallback] when it is unset (0). */
internal fun GenericProps.colorOr(key: String, fallback: Color): Color =
    getColor(key, 0).let { if (it != 0) Color(it) else fallback }

/**
 * A value the user changes here while the host owns the prop: it follows the prop, except that a
 * prop equal to [sent] (this node's own change echoed back) is ignored, so the echo can't undo a
 * newer local change. [set] records a local change as sent.
 */
internal class EchoState<T>(initial: T) {
    var value by mutableStateOf(initial)
    var sent = initial

    fun set(v: T) {
        value = v
        sent = v
    }
}

/** Keyed on the node id, so another node starts fresh from its own prop. */
@Composable
internal fun <T> rememberEchoState(nodeId: Int, prop: T): EchoState<T> {
    val state = remember(nodeId) { EchoState(prop) }
    LaunchedEffect(prop) {
        if (prop != state.sent) state.set(prop)
    }
    return state
}

/**
 * A pressable M3-shaped surface holding the node's icon and label. A tap sends on_press and a long
 * press on_long_press (a callback id of 0 sends nothing); disabled, it is dimmed and ignores both.
 */
@Composable
private fun PressSurface(
    node: NativeUINode, modifier: Modifier, shape: Shape, color: Color, contentColor: Color,
    border: BorderStroke?, padding: PaddingValues, minHeight: Int,
) {
    val props = node.props
    val enabled = !props.getBool("disabled")
    Surface(
        modifier = nuiA11y(modifier, props.getString("a11y_label"), props.getString("a11y_hint"))
            .alpha(if (enabled) 1f else 0.38f)
            .clip(shape)
            .nodePressable(node, enabled, Role.Button),
        shape = shape, color = color, contentColor = contentColor, border = border,
    ) {
        Row(
            modifier = Modifier.defaultMinSize(minHeight = minHeight.dp).padding(padding),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val icon = props.getString("icon")
            val label = props.getString("label")
            if (icon.isNotEmpty()) MaterialIcon(icon, null, size = 18.dp)
            if (label.isNotEmpty()) Text(label, style = MaterialTheme.typography.labelLarge, fontFamily = nuiDefaultFontFamily())
        }
    }
}

/**
 * Button. Props: label, icon (Material icon name), variant (filled | tonal | outlined | text |
 * destructive; default filled), disabled, a11y_label, a11y_hint. Sends on_press / on_long_press.
 */
object ButtonRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val t = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val variant = node.props.getString("variant", "filled")
        val (container, content) = when (variant) {
            "tonal" -> t.surfaceVariant to t.onSurface
            "outlined", "text" -> Color.Transparent to t.primary
            "destructive" -> t.destructive to t.onPrimary
            else -> t.primary to t.onPrimary
        }
        PressSurface(
            node, modifier, ButtonDefaults.shape, container, content,
            if (variant == "outlined") BorderStroke(1.dp, t.outline) else null,
            ButtonDefaults.ContentPadding, 40,
        )
    }
}

/**
 * Chip. Props: label, icon, selected (filled with surfaceVariant instead of outlined), disabled.
 * Sends on_press / on_long_press.
 */
object ChipRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val t = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val selected = node.props.getBool("selected")
        PressSurface(
            node, modifier, RoundedCornerShape(8.dp), if (selected) t.surfaceVariant else Color.Transparent,
            t.onSurface, if (selected) null else BorderStroke(1.dp, t.outline), PaddingValues(horizontal = 16.dp), 32,
        )
    }
}

/** A row of buttons (any children), spaced by the layout's gap or 8dp. */
object ButtonGroupRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val gap = node.layout?.gap?.takeIf { it > 0f } ?: 8f
        Row(modifier, Arrangement.spacedBy(gap.dp), Alignment.CenterVertically) {
            node.children.forEach { NodeView(it) }
        }
    }
}

/** Children laid out as a plain container that sends on_press and on_long_press. */
object GestureAreaRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) =
        DefaultContainerNode(node, modifier)
}

/** Switch with an optional leading label. Props: value, label, disabled, on_change (sends the new Boolean). */
object ToggleRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val t = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val props = node.props
        val checked = rememberEchoState(node.id, props.getBool("value"))
        val callbackId = props.getCallbackId("on_change")
        val enabled = !props.getBool("disabled")
        Row(
            modifier = nuiA11y(modifier, props.getString("a11y_label"), props.getString("a11y_hint"))
                .toggleable(checked.value, enabled = enabled, role = Role.Switch) {
                    checked.set(it)
                    if (callbackId != 0) NativeUIBridge.sendToggleChangeEvent(callbackId, node.id, it)
                },
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val label = props.getString("label")
            if (label.isNotEmpty()) Text(label, Modifier.weight(1f, fill = false), color = t.onSurface, fontFamily = nuiDefaultFontFamily())
            Switch(
                checked = checked.value, onCheckedChange = null, enabled = enabled,
                colors = SwitchDefaults.colors(
                    checkedTrackColor = t.primary, checkedThumbColor = t.onPrimary, uncheckedBorderColor = t.outline,
                ),
            )
        }
    }
}

/**
 * Slider. Props: value, min (0), max (1), step (0 = continuous), disabled, on_change. The thumb
 * moves locally while dragging; on release the value is sent as a Float.
 */
object SliderRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val t = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val props = node.props
        val min = props.getFloat("min")
        val max = props.getFloat("max", 1f)
        val step = props.getFloat("step")
        val value = rememberEchoState(node.id, props.getFloat("value", min))
        val callbackId = props.getCallbackId("on_change")
        Slider(
            value = value.value,
            onValueChange = { value.value = it },
            modifier = nuiA11y(modifier, props.getString("a11y_label"), props.getString("a11y_hint")),
            enabled = !props.getBool("disabled"),
            valueRange = min..max,
            // M3 counts the stops between the ends: 0..10 by 2 has 4.
            steps = if (step > 0f) ((max - min) / step).roundToInt().minus(1).coerceAtLeast(0) else 0,
            onValueChangeFinished = {
                value.set(value.value)
                if (callbackId != 0) NativeUIBridge.sendEvent(callbackId, node.id, value.value)
            },
            colors = SliderDefaults.colors(
                thumbColor = t.primary, activeTrackColor = t.primary, inactiveTrackColor = t.surfaceVariant,
            ),
        )
    }
}

/**
 * Radio with an optional label. Props: value, label, disabled. In a RadioGroup the group passes
 * its selection, its disabled flag and [onSelect]. On its own, it is selected by its `selected`
 * prop, and choosing it sends `value` to its on_change.
 */
internal object RadioRenderer {
    @Composable
    fun Render(
        node: NativeUINode,
        modifier: Modifier,
        groupSelectedValue: String? = null,
        groupDisabled: Boolean = false,
        onSelect: ((String) -> Unit)? = null,
    ) {
        val t = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val props = node.props
        val value = props.getString("value")
        val enabled = !groupDisabled && !props.getBool("disabled")
        val own = rememberEchoState(node.id, props.getBool("selected"))
        val selected = if (onSelect != null) groupSelectedValue == value else own.value
        Row(
            modifier = nuiA11y(modifier, props.getString("a11y_label"), props.getString("a11y_hint"))
                .selectable(selected, enabled = enabled, role = Role.RadioButton) {
                    when {
                        selected -> Unit // choosing the selected radio again sends nothing
                        onSelect != null -> onSelect(value)
                        else -> {
                            own.set(true)
                            val callbackId = props.getCallbackId("on_change")
                            if (callbackId != 0) NativeUIBridge.sendRadioChangeEvent(callbackId, node.id, value)
                        }
                    }
                },
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RadioButton(
                selected = selected, onClick = null, enabled = enabled,
                colors = RadioButtonDefaults.colors(selectedColor = t.primary, unselectedColor = t.outline),
            )
            val label = props.getString("label")
            if (label.isNotEmpty()) Text(label, color = t.onSurface, fontFamily = nuiDefaultFontFamily())
        }
    }
}
