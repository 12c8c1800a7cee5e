package com.meltetro.plugins.native_ui.ui

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Badge
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil3.compose.AsyncImage
import com.meltetro.mobile.ui.MaterialIcon
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.plugins.native_ui.NativeUITheme

/**
 * Fills the node's box with [draw]'s shape in `color` (default primary), then outlines it with
 * `stroke_width` (dp, 0 = none) in `stroke_color` (default outline).
 */
@Composable
private fun ShapeCanvas(node: NativeUINode, modifier: Modifier, draw: DrawScope.(Color, DrawStyle, inset: Float) -> Unit) {
    val t = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
    val fill = node.props.colorOr("color", t.primary)
    val strokeColor = node.props.colorOr("stroke_color", t.outline)
    val strokeWidth = node.props.getFloat("stroke_width")
    Canvas(modifier) {
        draw(fill, Fill, 0f)
        // The stroke is drawn inset by half its width, so it stays inside the box.
        if (strokeWidth > 0f) strokeWidth.dp.toPx().let { draw(strokeColor, Stroke(it), it / 2) }
    }
}

/** The largest circle centred in the node's box. */
object CircleRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) = ShapeCanvas(node, modifier) { color, style, inset ->
        drawCircle(color, size.minDimension / 2 - inset, style = style)
    }
}

/** A rectangle filling the node's box, its corners rounded by `corner_radius` (dp). */
object RectRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) = ShapeCanvas(node, modifier) { color, style, inset ->
        val radius = node.props.getFloat("corner_radius").dp.toPx()
        drawRoundRect(
            color, Offset(inset, inset), size.copy(size.width - 2 * inset, size.height - 2 * inset),
            CornerRadius(radius), style = style,
        )
    }
}

/**
 * A line through the middle of the node's box, along its longer side. Props: color (default
 * outline), stroke_width (dp, default 1).
 */
object LineRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val t = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val color = node.props.colorOr("color", t.outline)
        val width = node.props.getFloat("stroke_width", 1f)
        Canvas(modifier) {
            val horizontal = size.width >= size.height
            val start = if (horizontal) Offset(0f, size.height / 2) else Offset(size.width / 2, 0f)
            val end = if (horizontal) Offset(size.width, size.height / 2) else Offset(size.width / 2, size.height)
            drawLine(color, start, end, width.dp.toPx())
        }
    }
}

/** M3 divider. Props: vertical, thickness (dp, default 1), color (default outline). */
object DividerRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val t = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val thickness = node.props.getFloat("thickness", 1f).dp
        val color = node.props.colorOr("color", t.outline)
        if (node.props.getBool("vertical")) VerticalDivider(modifier, thickness, color) else HorizontalDivider(modifier, thickness, color)
    }
}

/** Draws nothing; the node keeps only its own size and style. */
object EmptyRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) = Box(modifier)
}

/** M3 badge: `text` in a pill, or a small dot when it is empty. Props: color (default destructive), text_color. */
object BadgeRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val t = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val text = node.props.getString("text")
        Badge(
            modifier = modifier,
            containerColor = node.props.colorOr("color", t.destructive),
            contentColor = node.props.colorOr("text_color", t.onPrimary),
            content = if (text.isEmpty()) null else ({ Text(text, fontFamily = nuiDefaultFontFamily()) }),
        )
    }
}

/** Linear progress. Props: value (0..1), indeterminate, color (default primary). */
object ProgressBarRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val t = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        val color = node.props.colorOr("color", t.primary)
        if (node.props.getBool("indeterminate")) {
            LinearProgressIndicator(modifier, color, t.surfaceVariant)
        } else {
            val value = node.props.getFloat("value").coerceIn(0f, 1f)
            LinearProgressIndicator({ value }, modifier, color, t.surfaceVariant)
        }
    }
}

/** Indeterminate circular spinner. Props: color (default primary). */
object ActivityIndicatorRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val t = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        CircularProgressIndicator(modifier, node.props.colorOr("color", t.primary))
    }
}

/** A Material icon. Props: name, size (dp, default 24), color (default onSurface), a11y_label. */
object IconRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val t = if (isSystemInDarkTheme()) NativeUITheme.dark else NativeUITheme.light
        Box(modifier) {
            MaterialIcon(
                node.props.getString("name"),
                node.props.getString("a11y_label").ifEmpty { null },
                node.props.getFloat("size", 24f).dp,
                node.props.colorOr("color", t.onSurface),
            )
        }
    }
}

/**
 * Image loaded by coil from `src` (a URL, an absolute file path, or a path relative to the
 * Laravel public folder; see [nuiResolveImageSrc]). Props: fit (cover (default) | contain |
 * fill | none), a11y_label.
 */
object ImageRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val context = LocalContext.current
        val src = node.props.getString("src")
        AsyncImage(
            model = remember(src) { nuiResolveImageSrc(src, context) },
            contentDescription = node.props.getString("a11y_label").ifEmpty { null },
            modifier = modifier,
            contentScale = when (node.props.getString("fit")) {
                "contain" -> ContentScale.Fit
                "fill" -> ContentScale.FillBounds
                "none" -> ContentScale.None
                else -> ContentScale.Crop
            },
        )
    }
}

/** An android WebView (JavaScript on) showing `url`; a new url loads when the prop changes. */
object WebviewRenderer {
    @Composable
    fun Render(node: NativeUINode, modifier: Modifier) {
        val url = node.props.getString("url")
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    settings.javaScriptEnabled = true
                    webViewClient = WebViewClient()
                }
            },
            modifier = modifier,
            // The tag holds the url last loaded, so recompositions and redirects don't reload it.
            update = { view -> if (view.tag != url) { view.tag = url; view.loadUrl(url) } },
        )
    }
}
