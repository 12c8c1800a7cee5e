/*
 * Wires plugin handlers into the shared bridge registry, keying each under a dotted name and
 * building it from the hosting activity. Native UI chrome and appearance setup run first, using
 * only the context.
 */
package com.meltetro.mobile.bridge.plugins

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.meltetro.browser.BrowserFunctions
import com.meltetro.mobile.bridge.BridgeFunctionRegistry
import com.meltetro.plugins.native_ui.NativeUIThemeFunctions
import com.meltetro.plugins.native_ui.NativeUITransitionFunctions
import com.meltetro.plugins.native_ui.registerNativeUIChrome
import com.belvirix.plugins.appearance.AppearanceFunctions
import com.belvirix.plugins.appearance.initializeAppearance

/**
 * Plugin MelteTro bridge registrations.
 */
fun registerPluginBridgeFunctions(activity: FragmentActivity, context: Context) {
    val bridge = BridgeFunctionRegistry.shared

    // Both setup calls take the plain context and run before this function registers any handler.
    registerNativeUIChrome(context)
    initializeAppearance(context)

    // Each handler is built with the activity rather than the context it receives.
    bridge.register("Browser.Open", BrowserFunctions.Open(activity))
    bridge.register("Browser.OpenInApp", BrowserFunctions.OpenInApp(activity))
    bridge.register("Browser.OpenAuth", BrowserFunctions.OpenAuth(activity))

    bridge.register("NativeUI.Theme.Set", NativeUIThemeFunctions.Set(activity))
    bridge.register("NativeUI.Transition.Set", NativeUITransitionFunctions.Set(activity))

    // Reading and changing appearance are registered as two separate names.
    bridge.register("BelviRixAppearance.Get", AppearanceFunctions.Get(activity))
    bridge.register("BelviRixAppearance.Set", AppearanceFunctions.Set(activity))
}

/**
 * Registrations that need only a Context.
 */
fun registerContextOnlyBridgeFunctions(context: Context) {
    BridgeFunctionRegistry.shared
}
