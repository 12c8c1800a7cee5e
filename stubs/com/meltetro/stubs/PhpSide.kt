// Stand-in for the PHP/Laravel side, which can't run here: it hands MainActivity a screen read from
// a JSON file, prints every UI event it receives as one JSON line, and calls bridge functions by name.
package com.meltetro.stubs

import android.content.Context
import android.content.Intent
import com.meltetro.mobile.MainActivity
import com.meltetro.mobile.bridge.BridgeError
import com.meltetro.mobile.bridge.BridgeFunctionRegistry
import com.meltetro.mobile.ui.nativerender.NativeUIBridge
import org.json.JSONObject
import java.io.File

object PhpSide {
    fun screenIntent(context: Context, screenFile: File): Intent =
        Intent(context, MainActivity::class.java).putExtra(MainActivity.EXTRA_SCREEN, screenFile.readText())

    fun listen() {
        NativeUIBridge.listener = { callbackId, nodeId, value ->
            println(JSONObject().put("callback_id", callbackId).put("node_id", nodeId).put("value", JSONObject.wrap(value)))
        }
    }

    private fun JSONObject.toMap(): Map<String, Any> =
        keys().asSequence().associateWith { get(it).let { v -> if (v is JSONObject) v.toMap() else v } }

    /** `name` with its parameters as a JSON object; prints the result or the BridgeError. */
    fun call(name: String, parameters: String) {
        val params = JSONObject(parameters).toMap()
        try {
            println("$name -> " + JSONObject(BridgeFunctionRegistry.shared.call(name, params)))
        } catch (e: BridgeError) {
            println("$name -> ${e::class.simpleName}: ${e.message}")
        }
    }
}
