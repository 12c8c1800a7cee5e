// Starts MainActivity under Robolectric (the Android stand-in) with the PHP-side stand-in, runs the
// steps written by ./start to target/launch-args on a phone-sized screen, prints the texts of every
// window after each (the screen, then each open dialog, sheet or menu), and writes target/screen.png
// with the open windows drawn over the screen. Not a test: surefire runs it only when named (-Dtest=Launcher).
package com.meltetro.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import android.view.WindowManagerGlobal
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.meltetro.mobile.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class Launcher {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun run() {
        val args = File("target/launch-args").readLines()
        PhpSide.listen()
        val scenario = ActivityScenario.launch<MainActivity>(PhpSide.screenIntent(ApplicationProvider.getApplicationContext(), File(args[0])))
        printTexts("start")
        for (step in args.drop(1)) {
            val (verb, arg) = step.split(":", limit = 2) + ""
            val (key, value) = arg.split("=", limit = 2) + ""
            val shown = { text: String -> rule.onAllNodes(hasText(text) or hasContentDescription(text), useUnmergedTree = true)[0] }
            when (verb) {
                "click" -> shown(arg).performClick()
                "long" -> shown(arg).performTouchInput { longClick() }
                "type" -> rule.onNode(hasSetTextAction() and hasText(key)).performTextInput(value)
                "done" -> rule.onNode(hasSetTextAction() and hasText(arg)).performImeAction()
                "slide" -> rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[key.toInt() - 1]
                    .performSemanticsAction(SemanticsActions.SetProgress) { it(value.toFloat()) }
                // A 300dp swipe from the node's centre, enough to turn a page, pull to refresh or drag a sheet closed.
                "swipe" -> shown(key).performTouchInput {
                    val d = 300.dp.toPx()
                    val by = mapOf("up" to Offset(0f, -d), "down" to Offset(0f, d), "left" to Offset(-d, 0f), "right" to Offset(d, 0f))
                    swipe(center, center + (by[value] ?: error("unknown direction $value")))
                }
                "back" -> listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach {
                    InstrumentationRegistry.getInstrumentation().uiAutomation.injectInputEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK), true)
                }
                "screen" -> scenario.onActivity { it.showScreen(File(arg).readText()) }
                "call" -> rule.runOnIdle { PhpSide.call(key, value) }
                else -> error("unknown step $step")
            }
            printTexts(step)
        }
        val png = File("target/screen.png")
        // Every window on screen in the order they opened, each placed by its gravity as the window manager does,
        // a dimming one over what is under it.
        val windows = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }
        val metrics = windows[0].resources.displayMetrics
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (view in windows) {
            val params = view.layoutParams as WindowManager.LayoutParams
            if (params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb(params.dimAmount, 0f, 0f, 0f))
            val at = Rect()
            Gravity.apply(params.gravity, view.width, view.height, Rect(0, 0, bitmap.width, bitmap.height), params.x, params.y, at, view.layoutDirection)
            canvas.save()
            canvas.translate(at.left.toFloat(), at.top.toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote ${png.absolutePath}")
    }

    private fun printTexts(step: String) {
        // A user's pause after each step, so what waits for typing or a caret to rest (debounce) is sent.
        rule.mainClock.advanceTimeBy(1000)
        rule.waitForIdle()
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEachIndexed { i, root ->
            fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
            val nodes = root.all()
            fun has(key: SemanticsPropertyKey<Unit>) = nodes.any { key in it.config }
            val window = when { i == 0 -> "screen"; has(SemanticsProperties.IsDialog) -> "dialog"; has(SemanticsProperties.IsPopup) -> "popup"; else -> "window" }
            val texts = nodes.flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(it.config.getOrNull(SemanticsProperties.EditableText)) }
                .map { it.text }.filter { it.isNotEmpty() }
            println("[$step] $window: " + texts.joinToString(" | "))
        }
    }
}
