package com.belvirix.plugins.appearance

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.meltetro.mobile.bridge.BridgeError
import com.meltetro.mobile.bridge.BridgeFunction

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
            // A missing or non-string mode is null, which is not in the list, so it is rejected
            // here; this is what lets mode!! below hold.
            if (mode !in listOf("light", "dark", "system")) throw BridgeError.InvalidParameters("Unknown appearance mode")
            val saved = activity.getSharedPreferences("belvirix.appearance", Context.MODE_PRIVATE)
                .edit()
                .putString("mode", mode)
                .commit()
            if (!saved) throw BridgeError.ExecutionFailed("Could not save appearance")
            mainHandler.post { activity.applyAppearance() }
            return mapOf("mode" to mode!!)
        }
    }
}
