/*
 * Keeps a light, dark or system appearance choice in private shared preferences and applies it to
 * the platform UiModeManager as the application night mode. The Get and Set bridge functions read
 * and write that choice, and each re-applies it on the main thread. initializeAppearance registers
 * a configuration-change receiver and activity lifecycle callbacks that re-apply the mode. The
 * last activity that applied it is held weakly, so a broadcast can reach it without keeping it
 * alive.
 */
package com.belvirix.plugins.appearance

import android.app.Activity
import android.app.Application
import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import com.meltetro.mobile.bridge.BridgeError
import com.meltetro.mobile.bridge.BridgeFunction

import java.lang.ref.WeakReference

object AppearanceFunctions {
    class Get(private val activity: FragmentActivity) : BridgeFunction {
        init {
            // Re-applies the stored mode once the bridge function is created.
            mainHandler.post {
                activity.applyAppearance()
            }
        }
        override fun execute(parameters: Map<String, Any>) = mapOf("mode" to activity.preference())
    }

    class Set(private val activity: FragmentActivity) : BridgeFunction {
        override fun execute(parameters: Map<String, Any>): Map<String, Any> {
            val mode = parameters["mode"] as? String
            // A missing or non-String mode becomes null, and null is not in the list, so it is
            // rejected here and the later !! cannot throw.
            if (mode !in listOf("light", "dark", "system")) throw BridgeError.InvalidParameters("Unknown appearance mode")
            val saved = activity.getSharedPreferences(STORE, Context.MODE_PRIVATE)
                .edit()
                .putString("mode", mode)
                .commit()
            // commit writes synchronously and returns false on failure, so the error is raised
            // before anything is applied.
            if (!saved) throw BridgeError.ExecutionFailed("Could not save appearance")
            mainHandler.post { activity.applyAppearance() }
            return mapOf("mode" to mode!!)
        }
    }
}

private const val STORE = "belvirix.appearance"
private var currentActivity: WeakReference<Activity>? = null
private var initialized = false
internal val mainHandler = Handler(Looper.getMainLooper())

/**
 * A missing key gives "light", and the elvis also covers a stored null.
 */
internal fun Context.preference(): String =
    getSharedPreferences(STORE, Context.MODE_PRIVATE).getString("mode", "light") ?: "light"

internal fun Activity.applyAppearance() {
    // A destroyed activity is neither recorded nor used.
    if (isDestroyed) return
    currentActivity = WeakReference(this)
    val mode = preference()
    // "system" follows the device-wide night setting.
    val systemDark = Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
        Configuration.UI_MODE_NIGHT_YES
    val manager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
    // Only "dark", or "system" while the device is in night mode, gives MODE_NIGHT_YES. For
    // example, "system" with device night off gives MODE_NIGHT_NO, as does the default "light".
    manager.setApplicationNightMode(if (mode == "dark" || (mode == "system" && systemDark)) UiModeManager.MODE_NIGHT_YES else UiModeManager.MODE_NIGHT_NO)
}

fun initializeAppearance(context: Context) {
    // Repeat calls return here, so the receiver and callbacks are registered once.
    if (initialized) return
    initialized = true
    val application = context.applicationContext as Application
    application.registerReceiver(object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Does nothing if no activity has applied yet or it has been collected.
            mainHandler.post { currentActivity?.get()?.applyAppearance() }
        }
    }, IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED))
    application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        // Applies before the activity's own onCreate, and again on every resume so a change made
        // meanwhile takes effect.
        override fun onActivityPreCreated(activity: Activity, state: Bundle?) {
            activity.applyAppearance()
        }

        override fun onActivityResumed(activity: Activity) {
            activity.applyAppearance()
        }

        override fun onActivityCreated(activity: Activity, state: Bundle?) = Unit
        override fun onActivityDestroyed(activity: Activity) = Unit
        override fun onActivityPaused(activity: Activity) = Unit
        override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) = Unit
        override fun onActivityStarted(activity: Activity) = Unit
        override fun onActivityStopped(activity: Activity) = Unit
    })
}
