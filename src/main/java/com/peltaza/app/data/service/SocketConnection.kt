/*
 * Declares the contract for a topic-based socket connection: connect, disconnect, a connection
 * status check and publish. A listener receives incoming messages as plain text, JSON arrays or
 * JSON objects.
 */
package com.peltaza.app.data.service

import java.util.Random
import org.json.JSONArray
import org.json.JSONObject

abstract class SocketConnection(val connectionUrl: String?) {

    abstract fun connect()

    abstract fun disconnect()

    abstract fun isConnected(): Boolean

    abstract fun publish(topic: String, text: String)

    var onMessageListener: OnMessageListener? = null

    interface OnMessageListener {
        fun onMessage(message: String)
        fun onMessage(message: JSONArray)
        fun onMessage(message: JSONObject)
    }

    companion object {
        // Generated once per process
        val randomId: String

        init {
            val chars: CharArray = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray()
            val sb: StringBuilder = StringBuilder()
            val random: Random = Random()
            // The range 0..5 is inclusive, so the id has six characters, each drawn from the 36
            // letters and digits.
            for (i in 0..5) {
                val c: Char = chars[random.nextInt(chars.size)]
                sb.append(c)
            }
            randomId = sb.toString()
        }
    }
}
