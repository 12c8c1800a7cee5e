/*
 * Draws a scroll container node as a Compose lazy list, with one NodeView per child. Horizontal
 * nodes get a plain LazyRow. Vertical nodes get a LazyColumn whose shared LazyListState is used to
 * hide the keyboard on drag and, when anchored to "bottom", to scroll to the last child. Children
 * with height mode 2 move the column into a BoxWithConstraints so they can be sized from the
 * viewport.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.meltetro.mobile.ui.nativerender.NodeView
import com.meltetro.mobile.ui.nativerender.NativeUINode

object ScrollViewRenderer {

  @Composable
  fun Render(node: NativeUINode, modifier: Modifier) {
    val horizontal = node.props.getBool("horizontal")
    val keyboardController = LocalSoftwareKeyboardController.current

    // The horizontal branch keeps no list state, so it neither hides the keyboard nor anchors to
    // the bottom.
    if (horizontal) {
      LazyRow(modifier = modifier) {
        // Child ids are the item keys, so item state follows its child; ids must be unique, since
        // lazy lists reject duplicate keys.
        items(node.children, key = { it.id }) { child -> NodeView(child) }
      }
    } else {
      val isAnchorBottom = node.props.getString("scroll_anchor", "") == "bottom"
      val lazyListState = rememberLazyListState()

      val didInitialScroll = remember { mutableStateOf(false) }
      // Serves only as an effect key, so the anchoring effect reruns when the descendant count
      // changes; it stays 0 when not anchored, so growth never causes a scroll.
      val totalCount = if (isAnchorBottom) node.totalDescendants() else 0

      // Collecting never completes, so this listens while the composable stays, restarting only if
      // the state or controller changes.
      LaunchedEffect(lazyListState, keyboardController) {
        lazyListState.interactionSource.interactions.collect { interaction ->
          if (interaction is DragInteraction.Start) {
            keyboardController?.hide()
          }
        }
      }

      LaunchedEffect(isAnchorBottom, totalCount) {
        if (!isAnchorBottom || node.children.isEmpty()) return@LaunchedEffect
        val lastIndex = node.children.size - 1
        // The first run jumps without animation so the list opens at the bottom; later runs,
        // caused by a changed count, animate.
        if (!didInitialScroll.value) {
          didInitialScroll.value = true
          // The list clamps the Int.MAX_VALUE offset, so this lands at the very end of the last
          // child even when it is taller than the viewport.
          lazyListState.scrollToItem(lastIndex, scrollOffset = Int.MAX_VALUE)
        } else {
          lazyListState.animateScrollToItem(lastIndex, scrollOffset = Int.MAX_VALUE)
        }
      }

      // Children with height mode 2 need explicit bounds inside a LazyColumn,
      // which would otherwise measure them unbounded; a BoxWithConstraints reads
      // the viewport height for them. Without such children the plain LazyColumn
      // below is used.
      val hasFixedChild = node.children.any { it.layout?.heightMode == 2 }

      if (!hasFixedChild) {
        LazyColumn(modifier = modifier, state = lazyListState) {
          items(node.children, key = { it.id }) { child -> NodeView(child) }
        }
      } else {
        BoxWithConstraints(modifier = modifier) {
          // Without a finite, positive viewport height these children are
          // rendered at their natural size instead of with a minHeight.
          val viewportHeight: Dp? =
              if (!maxHeight.value.isInfinite() && maxHeight.value > 0f) maxHeight else null

          // The caller's modifier sits on the surrounding box, so the column itself takes no
          // modifier but still shares lazyListState with both effects.
          LazyColumn(state = lazyListState) {
            items(node.children, key = { it.id }) { child ->
              val layout = child.layout
              if (viewportHeight == null || layout == null || layout.heightMode != 2) {
                NodeView(child)
              } else {
                // minHeight — children smaller than the viewport still reserve it,
                // taller children grow naturally.
                var extra = Modifier.heightIn(min = viewportHeight)
                // Resolve the child's width explicitly: 0 = fixed, 2 = fill,
                // 3 = percentage.
                when (layout.widthMode) {
                  0 -> if (layout.width > 0f) extra = extra.width(layout.width.dp)
                  2 -> extra = extra.fillMaxWidth()
                  3 -> if (layout.width > 0f) {
                    // For example, a width of 50 gives a fraction of 0.5, while 150 is clamped to
                    // 1.0 and fills the full width.
                    extra = extra.fillMaxWidth((layout.width / 100f).coerceIn(0f, 1f))
                  }
                }
                NodeView(child, modifier = extra)
              }
            }
          }
        }
      }
    }
  }
}
