// Starts MainActivity under Robolectric (the Android stand-in) with the PHP-side stand-in, runs the
// steps written by ./start to target/launch-args, prints the texts on screen after each, and writes
// target/screen.png. Not a test: surefire runs it only when named (-Dtest=Launcher).
package com.meltetro.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.meltetro.mobile.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
            val (verb, arg) = step.split(":", limit = 2)
            when (verb) {
                "click" -> rule.onAllNodesWithText(arg, useUnmergedTree = true)[0].performClick()
                "type" -> arg.split("=", limit = 2).let { (label, text) ->
                    rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)
                }
                "call" -> arg.split("=", limit = 2).let { (name, json) -> rule.runOnIdle { PhpSide.call(name, json) } }
                else -> error("unknown step $step")
            }
            printTexts(step)
        }
        val png = File("target/screen.png")
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("wrote ${png.absolutePath}")
    }

    private fun printTexts(step: String) {
        rule.waitForIdle()
        val texts = rule.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(it.config.getOrNull(SemanticsProperties.EditableText)) }
                .map { it.text }.filter { it.isNotEmpty() }.toList()
        }
        println("[$step] screen: " + texts.joinToString(" | "))
    }
}
