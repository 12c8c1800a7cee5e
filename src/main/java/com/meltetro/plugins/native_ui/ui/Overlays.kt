package com.meltetro.plugins.native_ui.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView
import kotlin.math.roundToInt

/**
 * An overlay's open state and its dismiss. It is open while the `visible` prop is true; a user
 * dismiss closes it at once and sends on_dismiss (value null), after which the echoed
 * `visible: false` changes nothing and a later `visible: true` opens it again.
 */
@Composable
private fun rememberOverlay(node: NativeUINode): Pair<Boolean, () -> Unit> {
    val shown = rememberEchoState(node.id, node.props.getBool("visible"))
    val callbackId = node.props.getCallbackId("on_dismiss")
    return shown.value to {
        shown.set(false)
        if (callbackId != 0) NativeUIBridge.sendEvent(callbackId, node.id, null)
    }
}

@Composable
private fun Children(node: NativeUINode) = node.children.forEach { NodeView(it) }

/** Dialog holding the children on an M3 surface; a tap outside or back dismisses it. Props: visible, on_dismiss. */
object ModalRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val (shown, dismiss) = rememberOverlay(node)
        if (!shown) return
        Dialog(onDismissRequest = dismiss) {
            Surface(modifier, RoundedCornerShape(28.dp), MaterialTheme.colorScheme.surfaceContainerHigh, tonalElevation = 6.dp) {
                Column(Modifier.padding(24.dp)) { Children(node) }
            }
        }
    }
}

/**
 * M3 modal bottom sheet holding the children; swiping it down, a tap on the scrim or back
 * dismisses it. Props: visible, on_dismiss.
 */
object BottomSheetRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val (shown, dismiss) = rememberOverlay(node)
        if (shown) ModalBottomSheet(onDismissRequest = dismiss, modifier = modifier) { Children(node) }
    }
}

/**
 * A sheet in the layout itself (no scrim): it slides up with its children, or nothing when it
 * has none, and dragging it down by more than 56dp dismisses it. Props: visible, on_dismiss.
 */
object SheetPaneRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val (shown, dismiss) = rememberOverlay(node)
        val drag = remember(node.id) { mutableFloatStateOf(0f) }
        val threshold = with(LocalDensity.current) { 56.dp.toPx() }
        AnimatedVisibility(shown, enter = slideInVertically { it }, exit = slideOutVertically { it }) {
            Surface(
                modifier = modifier
                    .offset { IntOffset(0, drag.floatValue.roundToInt()) }
                    .draggable(
                        rememberDraggableState { drag.floatValue = (drag.floatValue + it).coerceAtLeast(0f) },
                        Orientation.Vertical,
                        onDragStopped = {
                            if (drag.floatValue > threshold) dismiss()
                            drag.floatValue = 0f
                        },
                    ),
                shape = BottomSheetDefaults.ExpandedShape,
                color = BottomSheetDefaults.ContainerColor,
                tonalElevation = BottomSheetDefaults.Elevation,
            ) {
                Column {
                    BottomSheetDefaults.DragHandle(Modifier.align(Alignment.CenterHorizontally))
                    val content: @Composable () -> Unit =
                        if (node.children.isEmpty()) EmptySheetContent.content else ({ Children(node) })
                    content()
                }
            }
        }
    }
}
