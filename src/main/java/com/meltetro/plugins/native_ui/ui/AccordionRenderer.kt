/*
 * Renders an accordion node from the native UI tree as a Compose column with a tappable header row
 * and an animated, collapsible body. The open state lives in local Compose state keyed by node id
 * and is seeded from the "expanded" prop. Taps flip it and report the new value through the
 * bridge, while later prop values are adopted only when they differ from the value last set here.
 * Children of type "accordion_header" supply the header, and the children of every other child
 * fill the body.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView

object AccordionRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val props = node.props
        val expanded = props.getBool("expanded")
        val callbackId = props.getCallbackId("on_change")

        // Both holders are recreated when node.id changes. isExpanded drives the UI, and
        // lastSentValue records the value most recently set by a tap or adopted from props.
        val isExpanded = remember(node.id) { mutableStateOf(expanded) }
        val lastSentValue = remember(node.id) { mutableStateOf(expanded) }

        // Animates between 0 and 180 degrees whenever isExpanded flips, so the arrow turns instead
        // of jumping.
        val chevronRotation = animateFloatAsState(
            targetValue = if (isExpanded.value) 180f else 0f,
            label = "Chevron Rotation"
        )

        // Only adopt the incoming value when it differs from what was last sent locally
        LaunchedEffect(expanded) {
            // For example, after a tap sets both holders to true, a prop change to true leaves the
            // state alone, while a change to false collapses the accordion.
            if (expanded != lastSentValue.value) {
                isExpanded.value = expanded
                lastSentValue.value = expanded
            }
        }

        // The lambda is cached while the node, callback id and state holders stay the same. The
        // header row and the icon button share it, so tapping either one toggles once.
        val handleToggle = remember(node, callbackId, isExpanded, lastSentValue) {
            {
                val newExpanded = !isExpanded.value
                isExpanded.value = newExpanded
                lastSentValue.value = newExpanded

                // A callback id of zero means nothing is listening, so the toggle stays local.
                if (callbackId != 0) {
                    NativeUIBridge.sendToggleChangeEvent(callbackId, node.id, newExpanded)
                }
            }
        }

        // animateContentSize smooths the height change as the body appears or disappears. The
        // caller's modifier is chained after this column's own width and animation modifiers.
        Column(
            modifier = Modifier.fillMaxWidth().animateContentSize().then(modifier),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header Row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = handleToggle
                    ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight with fill = false lets the header content take only the width it
                // needs, leaving room for the chevron button.
                Row(
                    modifier = Modifier.weight(1f, fill = false),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only the grandchildren of a header child are drawn; the header node itself
                    // is never passed to NodeView.
                    node.children.forEach { child ->
                        if (child.type == "accordion_header") {
                            child.children.forEach { grandChild ->
                                NodeView(node = grandChild)
                            }
                        }
                    }
                }

                // The button runs the same handleToggle as the row, and its icon rotates with
                // chevronRotation.
                IconButton(
                    onClick = handleToggle,
                    modifier = Modifier.size(24.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.KeyboardArrowDown,
                        contentDescription = null,
                        modifier = Modifier.rotate(chevronRotation.value)
                    )
                }
            }

            // Content
            AnimatedVisibility(visible = isExpanded.value) {
                Column {
                    // Children are drawn in their tree order, so with no non-header children the
                    // expanded body is empty.
                    node.children.forEach { child ->
                        if (child.type != "accordion_header") {
                            child.children.forEach { grandChild ->
                                NodeView(node = grandChild)
                            }
                        }
                    }
                }
            }

        }
    }
}
