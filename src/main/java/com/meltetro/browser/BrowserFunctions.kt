package com.meltetro.browser

import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.FragmentActivity
import com.meltetro.mobile.bridge.BridgeError
import com.meltetro.mobile.bridge.BridgeFunction

object BrowserFunctions {
    /** Opens `url` outside the app, in whichever app handles it (usually the browser). */
    class Open(private val activity: FragmentActivity) : BridgeFunction {
        override fun execute(parameters: Map<String, Any>): Map<String, Any> {
            activity.startActivity(Intent(Intent.ACTION_VIEW, webUrl(parameters)))
            return mapOf("success" to true)
        }
    }

    /** Opens `url` in a Custom Tab over the app. */
    class OpenInApp(private val activity: FragmentActivity) : BridgeFunction {
        override fun execute(parameters: Map<String, Any>): Map<String, Any> {
            CustomTabsIntent.Builder().build().launchUrl(activity, webUrl(parameters))
            return mapOf("success" to true)
        }
    }

    /**
     * Opens the sign-in page at `url` in a Custom Tab; the provider's redirect back to the app is
     * not handled here.
     */
    class OpenAuth(private val activity: FragmentActivity) : BridgeFunction {
        override fun execute(parameters: Map<String, Any>): Map<String, Any> {
            CustomTabsIntent.Builder().build().launchUrl(activity, webUrl(parameters))
            return mapOf("success" to true)
        }
    }
}

/**
 * The `url` parameter as an http(s) Uri with a host; anything else is refused, since a Custom Tab
 * can show only web pages.
 */
private fun webUrl(parameters: Map<String, Any>): Uri {
    val uri = (parameters["url"] as? String)?.let(Uri::parse)
    if (uri?.scheme?.lowercase() !in listOf("http", "https") || uri?.host.isNullOrEmpty())
        throw BridgeError.InvalidParameters("url must be an http(s) URL")
    return uri!!
}
