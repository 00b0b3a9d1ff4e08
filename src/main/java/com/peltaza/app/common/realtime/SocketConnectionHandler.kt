/*
 * Defines a lifecycle-bound socket connection that connects on start and disconnects on stop, plus
 * a helper that builds a system message as JSON.
 */
package com.peltaza.app.common.realtime

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import org.json.JSONException
import org.json.JSONObject

interface SocketConnectionHandler : LifecycleObserver {

    enum class SystemType {
        INFO,
        SUCCESS,
        WARNING,
        ERROR,
        STORY_REPORT
    }

    /**
     * Implementations must be registered as observers of a Lifecycle for these events to call
     * them.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun connect()

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun disconnect()

    companion object {
        fun getSystem(
            title: String,
            text: String,
            systemType: SystemType
        ): JSONObject? {

            return try {
                val json = JSONObject()
                json.put("type", "system")
                json.put("s", 999999999L)
                json.put("n", title)
                json.put("m", text)
                // The enum's ordinal is sent, so reordering SystemType changes the icon each value
                // maps to.
                json.put("icon", systemType.ordinal)
                json.put("inappShow", true)
                json
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }
        }
    }
}
