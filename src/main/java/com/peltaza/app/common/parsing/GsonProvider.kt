/*
 * Shared lenient Gson instance with the deeplink deserializer and serializer both registered for
 * DeeplinkResponse, so reading and writing use the custom formats.
 */
package com.peltaza.app.common.parsing

import com.peltaza.app.common.navigation.deeplink.DeeplinkResponse
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonProvider {
    val gson: Gson = GsonBuilder().apply {
        setLenient()
        registerTypeAdapter(DeeplinkResponse::class.java, DeeplinkResponseDeserializer())
        registerTypeAdapter(DeeplinkResponse::class.java, DeeplinkResponseSerializer())
    }.create()
}
