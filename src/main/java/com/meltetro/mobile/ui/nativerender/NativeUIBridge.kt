package com.meltetro.mobile.ui.nativerender

/**
 * Carries every UI event that a renderer sends to the PHP side: the callback id the node was
 * given, the node's id and the event's value. Whoever hosts the PHP side sets [listener].
 */
object NativeUIBridge {
    var listener: ((callbackId: Int, nodeId: Int, value: Any?) -> Unit)? = null

    fun sendEvent(callbackId: Int, nodeId: Int, value: Any?) {
        listener?.invoke(callbackId, nodeId, value)
    }

    fun sendPressEvent(callbackId: Int, nodeId: Int) = sendEvent(callbackId, nodeId, null)

    fun sendToggleChangeEvent(callbackId: Int, nodeId: Int, value: Boolean) = sendEvent(callbackId, nodeId, value)

    fun sendCheckboxChangeEvent(callbackId: Int, nodeId: Int, value: Boolean) = sendEvent(callbackId, nodeId, value)

    fun sendRadioChangeEvent(callbackId: Int, nodeId: Int, value: String) = sendEvent(callbackId, nodeId, value)

    fun sendSelectChangeEvent(callbackId: Int, nodeId: Int, value: String) = sendEvent(callbackId, nodeId, value)
}
