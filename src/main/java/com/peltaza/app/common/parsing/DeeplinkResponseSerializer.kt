/*
 * Writes a DeeplinkResponse as a single JSON string produced by its asString(), a form the
 * deserializer's primitive branch accepts.
 */
package com.peltaza.app.common.parsing

import com.peltaza.app.common.navigation.deeplink.DeeplinkResponse
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DeeplinkResponseSerializer : JsonSerializer<DeeplinkResponse?> {

    override fun serialize(
        src: DeeplinkResponse?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement {
        src as DeeplinkResponse
        return JsonPrimitive(src.asString())
    }

}
