package com.meltetro.plugins.native_ui

import android.content.Context
import com.meltetro.mobile.bridge.plugins.BottomNavNodeRenderer
import com.meltetro.mobile.bridge.plugins.SideNavNodeRenderer
import com.meltetro.mobile.bridge.plugins.TopBarNodeRenderer
import com.meltetro.mobile.ui.nativerender.NativeRendererRegistry

/**
 * Registers the renderers of the app's chrome, the bars that frame each screen: top bar, bottom
 * navigation and side navigation. Registering again replaces them with the same renderers.
 */
fun registerNativeUIChrome(context: Context) {
    NativeRendererRegistry.register("top_bar", TopBarNodeRenderer)
    NativeRendererRegistry.register("bottom_nav", BottomNavNodeRenderer)
    NativeRendererRegistry.register("side_nav", SideNavNodeRenderer)
}
