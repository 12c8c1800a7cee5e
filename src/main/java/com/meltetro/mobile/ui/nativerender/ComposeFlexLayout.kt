/*
 * Renders a node's children as a Compose flex stack. FlexContainer picks a Column, a Row or a
 * FlowRow from direction and wrap. When any child has positionType 1, FlexContainer wraps the
 * stack in a Box and draws those children on top through AbsolutePositionedChild. FlexColumn and
 * FlexRow turn the justify and align integers into Compose arrangements and alignments, and skip
 * children with display 1 or positionType 1. Each remaining child goes to NodeView with a modifier
 * from buildChildModifier. That function layers margin padding, a negative-margin offset, min/max
 * bounds, alignSelf, weight and axis sizing, and it needs the parent's RowScope or ColumnScope for
 * align and weight.
 */
package com.meltetro.mobile.ui.nativerender

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Maps MelteTro Flex* stack nodes to Compose Column/Row/FlowRow.
 *
 * @param direction 0 = Column, 1 = Row
 * @param justify  Main-axis distribution of the children
 * @param align    Cross-axis alignment of the children
 * @param gap      Spacing between children in DP
 * @param wrap     0 = Never, otherwise a Row wraps (uses FlowRow)
 * @param content  Composable content passed to the row or column
 */
@Composable
fun FlexContainer(
    direction: Int = 0,
    justify: Int = 0,
    align: Int = 3,
    gap: Float = 0f,
    wrap: Int = 0,
    childNodes: List<NativeUINode>,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // This check decides whether the extra Box layer is needed at all; without absolute children
    // the stack takes the caller's modifier directly.
    val hasAbsoluteChild = childNodes.any { it.layout?.positionType == 1 }

    if (hasAbsoluteChild) {
        // Flow content and absolutely positioned children share one Box. Its min constraints pass
        // to the inner stack, so a sized container's stack fills it and justify can distribute.
        Box(modifier = modifier, propagateMinConstraints = true) {
            if (direction == 1) {
                // The stack gets a bare Modifier because the caller's modifier already sits on the
                // enclosing Box.
                FlexRow(justify, align, gap, wrap, childNodes, Modifier, content)
            } else {
                FlexColumn(justify, align, gap, childNodes, Modifier, content)
            }
            // Absolute children are emitted after the stack, so they draw above it; hidden ones
            // (display 1) are skipped the same way the stacks skip them.
            childNodes.forEach { child ->
                if (child.layout?.display != 1 &&
                    child.layout?.positionType == 1) {
                    // matchParentSize measures the overlay after the stack has sized the Box, so
                    // the policy's max constraints equal the container's size and do not grow it.
                    AbsolutePositionedChild(child, Modifier.matchParentSize())
                }
            }
        }
    } else if (direction == 1) {
        FlexRow(justify, align, gap, wrap, childNodes, modifier, content)
    } else {
        FlexColumn(justify, align, gap, childNodes, modifier, content)
    }
}

@Composable
private fun AbsolutePositionedChild(
    child: NativeUINode,
    modifier: Modifier
) {
    val layout = child.layout
    // A missing layout or offset becomes 0f, which isPositionSet reads as unset, so that edge is
    // ignored.
    val left = layout?.positionLeft ?: 0f
    val top = layout?.positionTop ?: 0f
    val right = layout?.positionRight ?: 0f
    val bottom = layout?.positionBottom ?: 0f
    val hasLeft = isPositionSet(left)
    val hasTop = isPositionSet(top)
    val hasRight = isPositionSet(right)
    val hasBottom = isPositionSet(bottom)

    // Keyed on every offset and flag, so the policy object is reused across recompositions until
    // one of them changes.
    val measurePolicy = remember(left, top, right, bottom, hasLeft, hasRight, hasTop, hasBottom) {
        MeasurePolicy { measurables, constraints ->
            val maxWidth = constraints.maxWidth
            val maxHeight = constraints.maxHeight
            val leftPx = left.dp.roundToPx()
            val topPx = top.dp.roundToPx()
            val rightPx = right.dp.roundToPx()
            val bottomPx = bottom.dp.roundToPx()
            // Pinning both opposite edges fixes the child's size on that axis
            val fixedWidth = if (hasLeft && hasRight) (maxWidth - leftPx - rightPx).coerceAtLeast(0) else null
            val fixedHeight = if (hasTop && hasBottom) (maxHeight - topPx - bottomPx).coerceAtLeast(0) else null
            // On an axis with only one edge (or none) pinned, the child may take any size up to
            // the container's size.
            val childConstraints = Constraints(
                minWidth = fixedWidth ?: 0,
                maxWidth = fixedWidth ?: maxWidth,
                minHeight = fixedHeight ?: 0,
                maxHeight = fixedHeight ?: maxHeight
            )
            val placeables = measurables.map { it.measure(childConstraints) }
            // The layout reports the full container size, so the offsets count from the
            // container's edges.
            layout(maxWidth, maxHeight) {
                placeables.forEach { placeable ->
                    val x = when {
                        hasLeft -> leftPx
                        hasRight -> maxWidth - placeable.width - rightPx
                        else -> 0
                    }
                    // Same rule vertically: top wins over bottom, and bottom-only places the
                    // child's lower edge bottomPx above the container's bottom.
                    val y = when {
                        hasTop -> topPx
                        hasBottom -> maxHeight - placeable.height - bottomPx
                        else -> 0
                    }
                    placeable.place(x, y)
                }
            }
        }
    }

    Layout(
        content = { NodeView(child) },
        modifier = modifier,
        measurePolicy = measurePolicy
    )
}

// Only +0f means unset; -0f counts as an explicit value.
private fun isPositionSet(value: Float): Boolean = value != 0f || value.toRawBits() != 0

@Composable
private fun FlexColumn(
    justify: Int, align: Int, gap: Float,
    childNodes: List<NativeUINode>, modifier: Modifier, content: @Composable () -> Unit,
) {
    // Values 0 to 2 honour gap through spacedBy; values 3 to 5 drop gap, and the space mode alone
    // sets the spacing; unknown values fall to the start case.
    val verticalArrangement = when (justify) {
        1 -> if (gap > 0f) Arrangement.spacedBy(gap.dp, Alignment.CenterVertically) else Arrangement.Center
        2 -> if (gap > 0f) Arrangement.spacedBy(gap.dp, Alignment.Bottom) else Arrangement.Bottom
        3 -> Arrangement.SpaceBetween
        4 -> Arrangement.SpaceAround
        5 -> Arrangement.SpaceEvenly
        else -> if (gap > 0f) Arrangement.spacedBy(gap.dp) else Arrangement.Top
    }

    // Align values 0 and 3 (the default) both fall to Start; the stretch for 3 comes per child
    // from fillMaxWidth in buildChildModifier.
    val horizontalAlignment = when (align) {
        1 -> Alignment.CenterHorizontally
        2 -> Alignment.End
        else -> Alignment.Start
    }

    Column(
        modifier = modifier,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment
    ) {
        // Absolute children are left out here because FlexContainer draws them in its Box overlay.
        childNodes.forEach { child ->
            if (child.layout?.display == 1) return@forEach
            if (child.layout?.positionType == 1) return@forEach
            // Passing this hands over the ColumnScope that buildChildModifier needs for align and
            // weight.
            NodeView(child, buildChildModifier(child, isCrossRow = false, align, this))
        }
    }
}

@Composable
private fun FlexRow(
    justify: Int, align: Int, gap: Float, wrap: Int, childNodes: List<NativeUINode>,
    modifier: Modifier, content: @Composable () -> Unit,
) {
    val horizontalArrangement = when (justify) {
        1 -> if (gap > 0f) Arrangement.spacedBy(gap.dp, Alignment.CenterHorizontally) else Arrangement.Center
        2 -> if (gap > 0f) Arrangement.spacedBy(gap.dp, Alignment.End) else Arrangement.End
        3 -> Arrangement.SpaceBetween
        4 -> Arrangement.SpaceAround
        5 -> Arrangement.SpaceEvenly
        else -> if (gap > 0f) Arrangement.spacedBy(gap.dp) else Arrangement.Start
    }

    val verticalAlignment = when (align) {
        1 -> Alignment.CenterVertically
        2 -> Alignment.Bottom
        else -> Alignment.Top
    }

    // In FlowRow, gap also spaces the wrapped lines; the row-level verticalAlignment is applied
    // only in the plain Row branch.
    if (wrap != 0) {
        FlowRow(
            modifier = modifier,
            horizontalArrangement = horizontalArrangement,
            verticalArrangement = if (gap > 0f) Arrangement.spacedBy(gap.dp) else Arrangement.Top
        ) {
            childNodes.forEach { child ->
                if (child.layout?.display == 1) return@forEach
                if (child.layout?.positionType == 1) return@forEach
                // FlowRowScope extends RowScope, so the RowScope branches of buildChildModifier
                // also apply to wrapped children.
                NodeView(child, buildChildModifier(child, isCrossRow = true, align, this))
            }
        }
    } else {
        Row(
            modifier = modifier,
            horizontalArrangement = horizontalArrangement,
            verticalAlignment = verticalAlignment
        ) {
            childNodes.forEach { child ->
                if (child.layout?.display == 1) return@forEach
                if (child.layout?.positionType == 1) return@forEach
                NodeView(child, buildChildModifier(child, isCrossRow = true, align, this))
            }
        }
    }
}

/** Applies minWidth/maxWidth/minHeight/maxHeight constraints from [layout] to this modifier. */
fun Modifier.applySizeConstraints(layout: NodeLayout?): Modifier {
    // A null layout leaves the modifier unchanged.
    layout ?: return this
    var m = this
    // Zero or negative values count as unset. When only one bound is set, the other side stays
    // Dp.Unspecified; for example, minWidth 40 with maxWidth 0 gives widthIn(40.dp, Unspecified).
    if (layout.minWidth > 0f || layout.maxWidth > 0f) {
        m = m.widthIn(
            min = if (layout.minWidth > 0f) layout.minWidth.dp else Dp.Unspecified,
            max = if (layout.maxWidth > 0f) layout.maxWidth.dp else Dp.Unspecified,
        )
    }
    if (layout.minHeight > 0f || layout.maxHeight > 0f) {
        m = m.heightIn(
            min = if (layout.minHeight > 0f) layout.minHeight.dp else Dp.Unspecified,
            max = if (layout.maxHeight > 0f) layout.maxHeight.dp else Dp.Unspecified,
        )
    }
    return m
}

/**
 * Per-child modifier.
 *
 * isCrossRow == true means this child is a direct member of a Row (FlowRow or real Row).
 * isCrossRow == false means this child is a direct member of a Column.
 * [scope] is the parent's layout scope, used for align() and weight().
 */
@Composable
private fun buildChildModifier(child: NativeUINode, isCrossRow: Boolean, parentAlign: Int, scope: Any): Modifier {
    val layout = child.layout
    var m: Modifier = Modifier

    val mt = layout?.marginTop ?: 0f
    val mr = layout?.marginRight ?: 0f
    val mb = layout?.marginBottom ?: 0f
    val ml = layout?.marginLeft ?: 0f

    if (mt != 0f || mr != 0f || mb != 0f || ml != 0f) {
        // Padding takes only the positive part of each margin, so the child's slot grows by the
        // margin.
        m = m.padding(start = ml.coerceAtLeast(0f).dp, top = mt.coerceAtLeast(0f).dp, end = mr.coerceAtLeast(0f).dp, bottom = mb.coerceAtLeast(0f).dp)
        // Negative margins are applied as an offset
        val dx = ml.coerceAtMost(0f) - mr.coerceAtMost(0f)
        val dy = mt.coerceAtMost(0f) - mb.coerceAtMost(0f)
        // Example: marginLeft -8 gives dx = -8, shifting the child 8dp left, and marginRight -8
        // gives dx = +8; marginTop -4 gives dy = -4, and marginBottom -4 gives dy = +4.
        if (dx != 0f || dy != 0f) {
            m = m.offset(dx.dp, dy.dp)
        }
    }

    // The bounds come after the margin padding in the chain, so they limit the content inside the
    // margin rather than the whole slot.
    m = m.applySizeConstraints(layout)
    
    val alignSelf = layout?.alignSelf ?: 0
    // Any nonzero alignSelf other than 3 sets an explicit align; values other than 1 and 2 map to
    // Top or Start, and 3 is left to the cross-axis fill further down.
    if (alignSelf > 0 && alignSelf != 3) { // 3 is STRETCH
        m = when {
            isCrossRow && scope is RowScope -> {
                val vAlign = when (alignSelf) {
                    1 -> Alignment.CenterVertically
                    2 -> Alignment.Bottom
                    else -> Alignment.Top
                }
                with(scope) { m.align(vAlign) }
            }
            !isCrossRow && scope is ColumnScope -> {
                val hAlign = when (alignSelf) {
                    1 -> Alignment.CenterHorizontally
                    2 -> Alignment.End
                    else -> Alignment.Start
                }
                with(scope) { m.align(hAlign) }
            }
            else -> m
        }
    }

    val flexGrow = layout?.flexGrow ?: 0f
    // Fill mode (2) on the main axis takes its share of leftover space as a weight even when
    // flexGrow is 0.
    val isFillMode = if (isCrossRow) layout?.widthMode == 2 else layout?.heightMode == 2
    
    if (flexGrow > 0f || isFillMode) {
        // Example: flexGrow 0 in fill mode gives weight 1; flexGrow 2 takes twice the leftover
        // share of a weight-1 sibling.
        val g = if (flexGrow > 0f) flexGrow else 1f
        m = when {
            isCrossRow && scope is RowScope -> with(scope) { m.weight(g) }
            !isCrossRow && scope is ColumnScope -> with(scope) { m.weight(g) }
            else -> m
        }
    }

    // Mode 0 is a fixed main-axis size, applied only when it is positive; it sits in the chain
    // after any weight set above.
    if (isCrossRow && layout?.widthMode == 0 && layout.width > 0f) {
        m = m.width(layout.width.dp)
    }
    if (!isCrossRow && layout?.heightMode == 0 && layout.height > 0f) {
        m = m.height(layout.height.dp)
    }
    if (isCrossRow && layout?.widthMode == 3 && layout.width > 0f) {
        // Mode 3 reads the size as a percent: 50 gives fillMaxWidth(0.5f), and anything above 100
        // clamps to 1.
        m = m.fillMaxWidth((layout.width / 100f).coerceIn(0f, 1f))
    }
    if (!isCrossRow && layout?.heightMode == 3 && layout.height > 0f) {
        m = m.fillMaxHeight((layout.height / 100f).coerceIn(0f, 1f))
    }
 
    // alignSelf overrides the parent's align
    val effectiveAlign = if (layout != null && layout.alignSelf > 0) layout.alignSelf else parentAlign

    // The cross-axis sizing uses the same mode order on the other dimension: fixed, then percent,
    // then fill.
    if (isCrossRow) {
        // Row/FlowRow: height is the cross axis
        if (layout?.heightMode == 0 && layout.height > 0f) {
            m = m.height(layout.height.dp)
        } else if (layout?.heightMode == 3 && layout.height > 0f) {
            m = m.fillMaxHeight((layout.height / 100f).coerceIn(0f, 1f))
        } else if (layout?.heightMode == 2) {
            // In a Row, height mode 2 fills the row's height, which is set by its tallest child or
            // by its own constraints.
            m = m.fillMaxHeight()
        }
    } else {
        // Column: width is the cross axis
        val justifyContent = layout?.justifyContent ?: 0
        // Aligned text and distributed rows need the full width unless centered or end-aligned
        val needsFullWidth = if (effectiveAlign != 1 && effectiveAlign != 2) {
            // Text aligned to center or end (1 or 2) needs the full width to show that alignment,
            // and a row with justify 3 to 5 needs it to spread its children.
            when (child.type) {
                "text" -> child.props.getInt("text_align").let { it == 1 || it == 2 }
                "row" -> justifyContent == 3 || justifyContent == 4 || justifyContent == 5
                else -> false
            }
        } else {
            false
        }

        // Precedence is fixed width, then percent, then fill; fill also covers stretch
        // (effectiveAlign 3), so with the default parent align of 3 a child without alignSelf
        // spans the column's width.
        if (layout?.widthMode == 0 && layout.width > 0f) {
            m = m.width(layout.width.dp)
        } else if (layout?.widthMode == 3 && layout.width > 0f) {
            m = m.fillMaxWidth((layout.width / 100f).coerceIn(0f, 1f))
        } else if (layout?.widthMode == 2 || effectiveAlign == 3 || needsFullWidth) {
            m = m.fillMaxWidth()
        }
    }

    return m
}
