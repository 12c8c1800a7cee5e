/*
 * Runs the bridge functions that a Robolectric MainActivity registers, calling them through the
 * shared registry and checking their effects. Browser calls start ACTION_VIEW intents. Theme,
 * transition and appearance calls change app-wide state. Malformed calls throw
 * BridgeError.InvalidParameters and leave no trace. Each test builds a fresh activity in setUp,
 * and tearDown puts back the theme pair and resets the transition to "none", so the tests do not
 * depend on one another's order.
 */
package com.meltetro.mobile.bridge

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.meltetro.mobile.MainActivity
import com.meltetro.mobile.bridge.plugins.TopBarNodeRenderer
import com.meltetro.mobile.ui.nativerender.NativeRendererRegistry
import com.meltetro.plugins.native_ui.NativeUITheme
import com.meltetro.plugins.native_ui.NativeUITransition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BridgeFunctionsTest {
    private lateinit var activity: MainActivity
    private val bridge = BridgeFunctionRegistry.shared

    /**
     * JUnit creates a new instance for each test, so this pair is captured before setUp runs.
     * tearDown therefore restores whatever theme was current before this test.
     */
    private val theme = NativeUITheme.light to NativeUITheme.dark

    // MainActivity registers the bridge functions (registerPluginBridgeFunctions) as it is created.
    @Before fun setUp() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    // The theme and the transition are app-wide: later tests get them as they were.
    @After fun tearDown() {
        NativeUITheme.light = theme.first
        NativeUITheme.dark = theme.second
        NativeUITransition.current = "none"
    }

    /**
     * Calls a browser function and requires the plain success map. It then takes the next intent
     * the activity started and checks that it views exactly the given URL. Callers check the
     * returned intent for the custom-tab session extra.
     */
    private fun started(key: String, url: String): Intent {
        assertEquals(mapOf("success" to true), bridge.call(key, mapOf("url" to url)))
        return shadowOf(activity).nextStartedActivity.also {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals(Uri.parse(url), it.data)
        }
    }

    /**
     * Browser.Open hands the URL to an outside app, so its intent carries no custom-tab session
     * extra, unlike the two in-app calls below.
     */
    @Test fun browserOpenLeavesTheApp() {
        assertTrue(!started("Browser.Open", "https://example.com/a").hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test fun browserOpenInAppUsesACustomTab() {
        assertTrue(started("Browser.OpenInApp", "https://example.com/b").hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test fun browserOpenAuthUsesACustomTab() {
        assertTrue(started("Browser.OpenAuth", "https://example.com/login").hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    /**
     * Only some tokens are given: a hex primary and a plain number for font_md (read as sp) in
     * light, and on_input in dark.
     */
    @Test fun themeSetChangesLightAndDarkTokens() {
        bridge.call("NativeUI.Theme.Set", mapOf(
            "light" to mapOf("primary" to "#112233", "font_md" to 17),
            "dark" to mapOf("on_input" to "#445566"),
        ))
        assertEquals(Color(0xFF112233), NativeUITheme.light.primary)
        assertEquals(17.sp, NativeUITheme.light.fontMd)
        assertEquals(Color(0xFF445566), NativeUITheme.dark.onInput)
    }

    @Test fun transitionSetStoresTheType() {
        bridge.call("NativeUI.Transition.Set", mapOf("type" to "slide"))
        assertEquals("slide", NativeUITransition.current)
        bridge.call("NativeUI.Transition.Set", mapOf("type" to "fade"))
        assertEquals("fade", NativeUITransition.current)
    }

    @Test fun appearanceSetSavesAndAppliesThenGetReturnsIt() {
        assertEquals(mapOf("mode" to "dark"), bridge.call("BelviRixAppearance.Set", mapOf("mode" to "dark")))
        // The mode is applied through the main looper, so the looper is drained before the night
        // mode is read from the shadow UiModeManager.
        shadowOf(Looper.getMainLooper()).idle()
        val manager = activity.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        assertEquals(UiModeManager.MODE_NIGHT_YES, shadowOf(manager).applicationNightMode)
        assertEquals(mapOf("mode" to "dark"), bridge.call("BelviRixAppearance.Get", emptyMap()))
    }

    @Test fun chromeRenderersAreRegistered() {
        assertSame(TopBarNodeRenderer, NativeRendererRegistry.get("top_bar"))
    }

    /**
     * Each pair is a missing or malformed parameter: no url, a string that is not a URL, a
     * javascript: scheme, theme colours given as a three-digit hex and as a word, an empty theme
     * map, an unknown transition type and an unknown mode. The key is passed as the assertion
     * message, so a failure names the call.
     */
    @Test fun badCallsGetBridgeErrors() {
        val before = NativeUITheme.light
        for ((key, params) in listOf(
            "Browser.Open" to emptyMap(),
            "Browser.OpenInApp" to mapOf("url" to "not a url"),
            "Browser.OpenAuth" to mapOf("url" to "javascript:alert(1)"),
            "NativeUI.Theme.Set" to mapOf("light" to mapOf("primary" to "#abc"), "dark" to mapOf("outline" to "blue-ish")),
            "NativeUI.Theme.Set" to emptyMap(),
            "NativeUI.Transition.Set" to mapOf("type" to "spin"),
            "BelviRixAppearance.Set" to mapOf("mode" to "sepia"),
        )) assertThrows(key, BridgeError.InvalidParameters::class.java) { bridge.call(key, params) }
        // The rejected theme calls leave the light tokens as they were, even the one whose light
        // map was well-formed. None of the rejected browser calls started an activity.
        assertEquals(before, NativeUITheme.light)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        // An unknown key throws a BridgeError as well; the test does not pin which subtype.
        assertThrows(BridgeError::class.java) { bridge.call("No.Such.Function", emptyMap()) }
    }
}
