/*
 * Renders nodes through NodeView under Robolectric and checks what actually reaches the screen:
 * which image sources Coil resolved, which shapes, colors and text runs the display nodes draw,
 * and which URL the webview loaded. Each test calls `show` to compose its nodes into one Column,
 * then either waits on a load listener, replays the window's draw into a recording Canvas through
 * `drawn`, or digs into the view tree. `setUp` must register the renderers before any test
 * composes, or no node type would resolve.
 */
package com.meltetro.plugins.native_ui.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import coil3.EventListener
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.annotation.DelicateCoilApi
import coil3.imageDecoderEnabled
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import com.meltetro.mobile.bridge.PHPBridge
import com.meltetro.mobile.bridge.plugins.registerNodeRenderers
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class DisplayTest {
    /**
     * An Android compose rule gives access to `rule.activity`, which the tests need for its
     * window, its files folder and as a Context for Coil and PHPBridge.
     */
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * Runs before every test, so each composition finds a renderer for every node type used below.
     */
    @Before fun setUp() = registerNodeRenderers()

    /**
     * Each call replaces the whole content, and nodes stack top to bottom in argument order.
     */
    private fun show(vararg nodes: NativeUINode) = rule.setContent { Column { nodes.forEach { NodeView(it) } } }

    /** What the screen draws: "kind #AARRGGBB" per shape, "text <chars>" per text run. */
    private fun drawn(): List<String> {
        val log = mutableListOf<String>()
        val view = rule.activity.window.decorView
        // The bitmap only gives the canvas the decor view's size. The overridden primitives record
        // a line instead of painting, with the colour as eight hex digits, so opaque green
        // 0xFF00FF00 becomes "circle #FF00FF00". Draw calls that are not overridden here leave no
        // line.
        val canvas = object : Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)) {
            fun log(kind: String, p: Paint) { log += "$kind #%08X".format(p.color) }
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) = log("circle", paint)
            override fun drawRoundRect(l: Float, t: Float, r: Float, b: Float, rx: Float, ry: Float, paint: Paint) = log("rect", paint)
            override fun drawLine(x0: Float, y0: Float, x1: Float, y1: Float, paint: Paint) = log("line", paint)
            override fun drawArc(l: Float, t: Float, r: Float, b: Float, a: Float, sweep: Float, center: Boolean, paint: Paint) = log("arc", paint)
            // Only the start..end slice of the run is logged, which is the part actually shown.
            override fun drawTextRun(text: CharSequence, start: Int, end: Int, cs: Int, ce: Int, x: Float, y: Float, rtl: Boolean, paint: Paint) { log += "text ${text.subSequence(start, end)}" }
        }
        // Drawing on the idle main thread means composition and layout have settled first. Callers
        // compare contents, not order.
        rule.runOnIdle { view.draw(canvas) }
        return log
    }

    /**
     * setUnsafe replaces the process-wide image loader, so every image node in this test loads
     * through the loader built below.
     */
    @OptIn(DelicateCoilApi::class)
    @Test fun imagesLoadFromThePublicFolderAndFromAFile() {
        val loaded = mutableListOf<Any>()
        // The listener records each request's data only once it succeeds. It locks `loaded`
        // because the callback can run off the test thread.
        SingletonImageLoader.setUnsafe(ImageLoader.Builder(rule.activity).imageDecoderEnabled(false).eventListener(object : EventListener() {
            override fun onSuccess(request: ImageRequest, result: SuccessResult) { synchronized(loaded) { loaded += request.data } }
        }).build())
        // The first image lives under the Laravel path's public folder, so its relative src
        // "img/a.png" has to be resolved against that folder.
        val public = File(PHPBridge(rule.activity).getLaravelPath(), "public/img/a.png")
        val file = File(rule.activity.filesDir, "b.png")
        listOf(public, file).forEach { f ->
            f.parentFile!!.mkdirs()
            // A real 4x4 PNG at each path means both loads can decode and succeed.
            ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", f)
        }
        // One node uses a relative src and the other an absolute path. Both get an 8x8 size so
        // they have room to load.
        show(uiNode(1, "image", """{"src": "img/a.png"}""", layout = """{"width": 8, "height": 8}"""),
            uiNode(2, "image", """{"src": "${file.path}"}""", layout = """{"width": 8, "height": 8}"""))
        // Waits up to 5 seconds for both successes.
        rule.waitUntil(5_000) { synchronized(loaded) { loaded.size == 2 } }
        // Comparing as a set ignores the order in which the loads finished. Matching `public.path`
        // shows the relative src was expanded to the full file path.
        assertEquals(setOf(public.path, file.path), loaded.toSet())
    }

    @Test fun iconShapesAndIndicatorsAreDrawn() {
        show(
            uiNode(1, "icon", """{"name": "clock", "a11y_label": "Time", "color": "#FF0000", "size": 48}"""),
            uiNode(2, "circle", """{"color": "#00FF00"}""", layout = """{"width": 40, "height": 40}"""),
            uiNode(3, "rect", """{"color": "#0000FF", "stroke_width": 2, "stroke_color": "#FFFF00"}""", layout = """{"width": 40, "height": 20}"""),
            uiNode(4, "line", """{"color": "#FF00FF", "stroke_width": 2}""", layout = """{"width": 40, "height": 10}"""),
            uiNode(5, "divider", """{"color": "#00FFFF", "thickness": 4}""", layout = """{"width": 40}"""),
            uiNode(6, "badge", """{"text": "3"}"""),
            uiNode(7, "progress_bar", """{"value": 0.4}"""),
            uiNode(8, "activity_indicator"),
        )
        // The icon's a11y_label becomes its content description.
        rule.onNodeWithContentDescription("Time").assertExists()
        // The icon "clock" is drawn as the font's ligature "schedule"; the rect gets its outline.
        assertTrue(drawn().containsAll(listOf("text schedule", "circle #FF00FF00", "rect #FF0000FF", "rect #FFFFFF00", "line #FFFF00FF",
            "line #FF00FFFF", "rect #FFB3261E", "text 3", "line #FF6750A4", "arc #FF6750A4")))
        // The value 0.4 must be exposed as progress within the range 0..1.
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.4f, 0f..1f))).assertExists()
    }

    @Test fun webviewLoadsItsUrl() {
        // The webview gets a 100x100 size so it is laid out.
        show(uiNode(1, "webview", """{"url": "https://example.com/"}""", layout = """{"width": 100, "height": 100}"""))
        rule.waitForIdle()
        // A depth-first search for the first WebView in the window's view tree, since the webview
        // node hosts a classic Android View.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Robolectric's WebView shadow records the last URL passed to it, so nothing is fetched
        // from the network.
        assertEquals("https://example.com/", shadowOf(find(rule.activity.window.decorView)!!).lastLoadedUrl)
    }
}
