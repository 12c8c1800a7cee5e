package com.meltetro.mobile

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentActivity
import com.meltetro.mobile.bridge.plugins.registerContextOnlyBridgeFunctions
import com.meltetro.mobile.bridge.plugins.registerNodeRenderers
import com.meltetro.mobile.bridge.plugins.registerPluginBridgeFunctions
import com.meltetro.mobile.ui.nativerender.LocalBackgroundLayerPresent
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeView
import com.meltetro.mobile.ui.nativerender.parseNode
import com.meltetro.plugins.native_ui.NativeUITransition
import com.meltetro.plugins.native_ui.ui.NativeUIBackgroundLayerHost
import org.json.JSONObject

/**
 * The app's one screen: the node tree that the PHP side hands over (as `root`, with an optional
 * `background_layer` whose first child is drawn behind it), through [NodeView], changing screens
 * with the transition that NativeUI.Transition.Set chose.
 */
class MainActivity : FragmentActivity() {
    private var root by mutableStateOf<NativeUINode?>(null)
    private var backgroundLayer by mutableStateOf<NativeUINode?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerPluginBridgeFunctions(this, this)
        registerContextOnlyBridgeFunctions(this)
        registerNodeRenderers()
        intent.getStringExtra(EXTRA_SCREEN)?.let(::showScreen)
        setContent {
            MaterialTheme(colorScheme = if (isSystemInDarkTheme()) darkColorScheme() else lightColorScheme()) {
                NativeUIBackgroundLayerHost(backgroundLayer) {
                    Surface(
                        Modifier.fillMaxSize(),
                        color = if (LocalBackgroundLayerPresent.current) Color.Transparent else MaterialTheme.colorScheme.background,
                    ) {
                        // A Box, so the root keeps its own size rather than the Surface's minimum.
                        AnimatedContent(root, transitionSpec = { NativeUITransition.transform(this) }) { screen ->
                            Box { screen?.let { NodeView(it) } }
                        }
                    }
                }
            }
        }
    }

    /** Shows a screen as the PHP side sends it. */
    fun showScreen(json: String) {
        val screen = JSONObject(json)
        backgroundLayer = screen.optJSONObject("background_layer")?.let(::parseNode)
        root = screen.optJSONObject("root")?.let(::parseNode)
    }

    companion object {
        const val EXTRA_SCREEN = "screen"
    }
}
