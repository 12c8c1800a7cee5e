/*
 * Builds nodes the way the PHP side sends them, and provides a base class that shows a changeable
 * node list through NodeView while recording bridge events. Subclasses only assign `nodes`.
 * Because it is Compose state, each assignment recomposes the content set once in `showNodes`, so
 * tests never call setContent. Events are kept as "callback/node/value" strings, and the shared
 * listener is cleared after every test.
 */
package com.meltetro.plugins.native_ui.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.meltetro.mobile.bridge.plugins.registerNodeRenderers
import com.meltetro.mobile.ui.nativerender.GenericProps
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import com.meltetro.mobile.ui.nativerender.NativeUINode
import com.meltetro.mobile.ui.nativerender.NodeLayout
import com.meltetro.mobile.ui.nativerender.NodeView
import com.meltetro.mobile.ui.nativerender.applying
import com.meltetro.plugins.native_ui.registerNativeUIChrome
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A node as the PHP side sends it; [layout] is layout JSON, e.g. `{"width": 40}`. */
fun uiNode(id: Int, type: String, props: String = "{}", vararg kids: NativeUINode, press: Int = 0, long: Int = 0, layout: String? = null) =
    NativeUINode(id, type, layout?.let { NodeLayout().applying(JSONObject(it)) }, null, GenericProps(JSONObject(props)), press, long, kids.toList())

/**
 * A plain text node. ListsTest finds rows by this text.
 */
fun textNode(id: Int, text: String) = uiNode(id, "text", """{"text": "$text"}""")

/** Shows [nodes] in a column through NodeView with the app's renderers; [events] records what reaches the PHP side. */
@RunWith(RobolectricTestRunner::class)
abstract class NodeScreenTest {
    @get:Rule val rule = createComposeRule()
    protected val events = mutableListOf<String>()
    // Assigning this triggers recomposition of the content set in `showNodes`.
    protected var nodes by mutableStateOf(listOf<NativeUINode>())

    // The renderers and chrome must be registered before setContent, so the first composition
    // already resolves every node type.
    @Before fun showNodes() {
        registerNodeRenderers()
        registerNativeUIChrome(ApplicationProvider.getApplicationContext())
        // NativeUIBridge.listener is a single shared slot, so this replaces any earlier listener.
        NativeUIBridge.listener = { cb, id, v -> events += "$cb/$id/$v" }
        rule.setContent { Column { nodes.forEach { NodeView(it) } } }
    }

    @After fun stopListening() { NativeUIBridge.listener = null }

    protected fun click(text: String) = rule.onNodeWithText(text).performClick()
}
