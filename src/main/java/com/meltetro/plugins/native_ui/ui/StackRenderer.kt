package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView

/**
 * Stack — renders children overlaid in a Box that centers them by default.
 *
 * Children with `position: absolute` are wrapped in `Modifier.align(alignment)`
 * so Android Compose pins them to a corner. A trailing edge (right/bottom)
 * becomes the anchor only when it is set and its leading counterpart
 * (left/top) is not; otherwise the leading edge is the anchor. The anchoring
 * edge's value is then applied as an inward offset.
 */
object StackRenderer {

    private const val POSITION_ABSOLUTE = 1
    private const val SIZE_FIXED = 0
    private const val SIZE_FULL = 2

    // Any value other than positive zero counts as set, so -0f is set too.
    private fun Float.isSet(): Boolean = this != 0f || this.toRawBits() != 0

    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            node.children.forEach { child ->
                val layout = child.layout

                // Each child starts from an empty Modifier, so the Box's own modifier is never
                // passed down.
                var childModifier: Modifier = Modifier
                // With no layout, the child gets a bare modifier and the Box centers it.
                if (layout != null) {
                    if (layout.widthMode == SIZE_FULL) childModifier = childModifier.fillMaxWidth()
                    if (layout.heightMode == SIZE_FULL) childModifier = childModifier.fillMaxHeight()
                    // A fixed size of zero or less adds no width, so the child keeps its measured
                    // width.
                    if (layout.widthMode == SIZE_FIXED && layout.width > 0f) childModifier = childModifier.width(layout.width.dp)
                    if (layout.heightMode == SIZE_FIXED && layout.height > 0f) childModifier = childModifier.height(layout.height.dp)

                    if (layout.positionType == POSITION_ABSOLUTE) {
                        val hasLeft = layout.positionLeft.isSet()
                        val hasRight = layout.positionRight.isSet()
                        val hasTop = layout.positionTop.isSet()
                        val hasBottom = layout.positionBottom.isSet()

                        // Right/bottom win when they're set without their
                        // leading counterpart; otherwise left/top win.
                        val alignRight = hasRight && !hasLeft
                        val alignBottom = hasBottom && !hasTop

                        val alignment = when {
                            alignRight && alignBottom -> Alignment.BottomEnd
                            alignRight -> Alignment.TopEnd
                            alignBottom -> Alignment.BottomStart
                            else -> Alignment.TopStart
                        }

                        // Offsets push right and down, so a trailing anchor is negated to move
                        // inward: positionRight = 16 gives dx = -16 dp, 16 dp in from the end
                        // edge. When both left and right are set, right is ignored and the child
                        // is not stretched.
                        val dx = if (alignRight) -layout.positionRight else layout.positionLeft
                        val dy = if (alignBottom) -layout.positionBottom else layout.positionTop

                        // align comes from the Box scope, so this modifier can only be built
                        // inside the Box content.
                        childModifier = childModifier
                            .align(alignment)
                            .offset(x = dx.dp, y = dy.dp)
                    }
                }

                NodeView(child, childModifier)
            }
        }
    }
}
