package com.meltetro.plugins.native_ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedContentTransitionScope.SlideDirection
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.fragment.app.FragmentActivity
import com.meltetro.mobile.bridge.BridgeError
import com.meltetro.mobile.bridge.BridgeFunction

/**
 * The transition the app plays when its screen changes: `none`, `fade` or `slide` (the new
 * screen comes in from the end edge). Pass [transform] as AnimatedContent's transitionSpec.
 */
object NativeUITransition {
    val TYPES = listOf("none", "fade", "slide")
    var current by mutableStateOf("none")

    fun <S> transform(scope: AnimatedContentTransitionScope<S>): ContentTransform = when (current) {
        "fade" -> fadeIn() togetherWith fadeOut()
        "slide" -> scope.slideIntoContainer(SlideDirection.Start) togetherWith scope.slideOutOfContainer(SlideDirection.Start)
        else -> EnterTransition.None togetherWith ExitTransition.None
    }
}

object NativeUITransitionFunctions {
    /** Sets [NativeUITransition.current] from `type`; any other value is refused. */
    class Set(private val activity: FragmentActivity) : BridgeFunction {
        override fun execute(parameters: Map<String, Any>): Map<String, Any> {
            val type = parameters["type"] as? String
            if (type !in NativeUITransition.TYPES) throw BridgeError.InvalidParameters("Unknown transition type")
            NativeUITransition.current = type!!
            return mapOf("type" to type)
        }
    }
}
