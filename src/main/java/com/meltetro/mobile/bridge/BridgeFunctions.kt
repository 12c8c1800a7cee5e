package com.meltetro.mobile.bridge

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/**
 * A function the PHP side calls by its registry key with a parameter map; it returns a result map
 * or throws a [BridgeError].
 */
interface BridgeFunction {
    fun execute(parameters: Map<String, Any>): Map<String, Any>
}

/**
 * The error a bridge call returns to the PHP side instead of a result.
 */
sealed class BridgeError(message: String) : Exception(message) {
    /** A parameter is missing or has the wrong type or value. */
    class InvalidParameters(message: String) : BridgeError(message)

    /** The call was valid but could not be carried out. */
    class ExecutionFailed(message: String) : BridgeError(message)
}

/**
 * Bridge functions by string key; [shared] is the one the app registers into and the PHP side calls.
 */
class BridgeFunctionRegistry {
    private val functions = ConcurrentHashMap<String, BridgeFunction>()

    /** A second registration under the same key replaces the first. */
    fun register(name: String, function: BridgeFunction) {
        functions[name] = function
    }

    /** Runs the function registered under [name]; an unknown key is a [BridgeError.ExecutionFailed]. */
    fun call(name: String, parameters: Map<String, Any>): Map<String, Any> =
        (functions[name] ?: throw BridgeError.ExecutionFailed("No bridge function registered as $name")).execute(parameters)

    companion object {
        val shared = BridgeFunctionRegistry()
    }
}

/**
 * Where the PHP side's files live on the device.
 */
class PHPBridge(private val context: Context) {
    /** The Laravel app's root folder, inside the app's private files. */
    fun getLaravelPath(): String = "${context.filesDir.absolutePath}/laravel"
}
