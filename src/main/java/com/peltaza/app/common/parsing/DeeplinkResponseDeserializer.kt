/*
 * Turns a Gson element into a DeeplinkResponse. A bare string becomes a URI, an object with "key"
 * and optional "data" becomes a local link chosen by the key, and JSON null gives null.
 * deserialize wraps the parsing so that any thrown error is logged with the raw JSON and yields
 * null, and a malformed link does not fail the surrounding parse. Callers of parseDeeplinkResponse
 * directly get its exceptions instead.
 */
package com.peltaza.app.common.parsing

import android.net.Uri
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.navigation.deeplink.DeeplinkResponse
import com.peltaza.app.common.navigation.deeplink.LocalDeeplinkHelper
import com.peltaza.app.common.navigation.deeplink.createStreamDeepLink
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type
import org.json.JSONObject

class DeeplinkResponseDeserializer : JsonDeserializer<DeeplinkResponse?> {

    /**
     * Value put into the deepLinkType query parameter of the local links this class builds itself.
     */
    val deepLinkType = "IN_APP"

    override fun deserialize(
        json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext
    ): DeeplinkResponse? {
        // With no target type the element is not parsed at all and null is returned.
        return if (typeOfT != null) {
            runCatching { parseDeeplinkResponse(json) }.onFailure {
                AnalyticsLogger.log("Json is $json")
                AnalyticsLogger.logException(it)
            }.getOrNull()
        } else null
    }

    fun parseDeeplinkResponse(json: JsonElement): DeeplinkResponse? {
        when (json) {
            is JsonPrimitive -> {
                val link = json.asString
                val uri = kotlin.run {
                    val uri = Uri.parse(link)
                    if (uri.host == null) Uri.parse("peltaza://local/$link")
                    else uri
                }
                return DeeplinkResponse(null, uri)
            }

            is JsonObject -> {
                // key is taken only from a primitive, so a number such as 5 becomes "5"; data is
                // kept only when it is a JSON object.
                val key = json.asJsonObject.get("key").let { if (it is JsonPrimitive) it.asString else null }
                val data = json.asJsonObject.get("data").let { if (it is JsonObject) it.asJsonObject else null }
                return if (data != null) {
                    // Data without a key cannot be resolved to a link
                    if (key == null) return null
                    // Converted to org.json so the opt* getters can supply defaults for missing
                    // fields.
                    val jsonObject = JSONObject(data.toString())
                    val directLink = jsonObject.optString("link", "")
                    // A non-blank "link" field takes priority over all key-specific building and
                    // is parsed as it stands.
                    if (directLink.isNotEmpty() && directLink.isNotBlank())
                        DeeplinkResponse(key, Uri.parse(directLink))
                    else {
                        // key is non-null here because of the early return; Uri.EMPTY is used when
                        // the chosen branch yields null, e.g. joinStream without a streamId.
                        val uri = key?.let { str ->
                            when (str) {
                                "notifications" -> {
                                    val tab = jsonObject.optInt("tab", -1)
                                    Uri.parse("peltaza://local/$str?tab=$tab&deepLinkType=${deepLinkType}")
                                }

                                "joinStream" -> {
                                    // -1 marks a missing streamId, which leads to Uri.EMPTY.
                                    val streamId = jsonObject.optLong("streamId", -1)
                                    if (streamId == -1L) null
                                    else LocalDeeplinkHelper.createStreamDeepLink(streamId, LocalDeeplinkHelper.DeepLinkType.IN_APP)
                                }

                                "survey" -> {
                                    val data = jsonObject.toString()
                                    val deepLinkTypeValue = deepLinkType
                                    if (str.contains("peltaza://local", true)
                                        && str.contains("data", true)
                                    ) {
                                        Uri.parse(str)
                                    } else {
                                        Uri.parse("peltaza://local/${str}?data=$data&deepLinkType=$deepLinkTypeValue")
                                    }
                                }

                                else -> {
                                    // "user_id" is preferred, "userId" is the fallback, and -1
                                    // means neither is present.
                                    var userId = jsonObject.optLong("user_id", -1)
                                    if (userId == -1L) {
                                        userId = jsonObject.optLong("userId", -1)
                                    }
                                    val storyId = jsonObject.optLong("story_id", -1)
                                    val promo = jsonObject.optJSONObject("promo")
                                    // Checked in order: positive user id, then positive story id,
                                    // then promo object, then a generic link;
                                    // {"user_id":0,"story_id":7} gives a story link because zero
                                    // is not positive.
                                    when {
                                        userId > 0 -> {
                                            val deepLinkTypeValue = deepLinkType
                                            // A key that is already a local link carrying user_id
                                            // is used directly; otherwise the key becomes the path
                                            // and the id is appended.
                                            if (str.contains("peltaza://local", true)
                                                && str.contains("user_id", true)
                                            ) {
                                                Uri.parse(str)
                                            } else {
                                                Uri.parse("peltaza://local/$str?user_id=$userId&deepLinkType=$deepLinkTypeValue")
                                            }
                                        }

                                        storyId > 0 -> {
                                            val deepLinkTypeValue = deepLinkType
                                            if (str.contains("peltaza://local", true)
                                                && str.contains("story_id", true)
                                            ) {
                                                Uri.parse(str)
                                            } else {
                                                Uri.parse("peltaza://local/$str?story_id=$storyId&deepLinkType=$deepLinkTypeValue")
                                            }
                                        }

                                        promo != null -> {
                                            val data = promo.toString()
                                            val deepLinkTypeValue = deepLinkType
                                            if (str.contains("peltaza://local", true)
                                                && str.contains("promo", true)
                                            ) {
                                                Uri.parse(str)
                                            } else {
                                                Uri.parse("peltaza://local/$str?promo=$data&deepLinkType=$deepLinkTypeValue")
                                            }
                                        }

                                        else -> {
                                            // Copies every data field into a map with its org.json
                                            // value, so nested objects stay JSONObject.
                                            val jsonData = mutableMapOf<String, Any>().also {
                                                jsonObject.keys().forEach { key ->
                                                    val jsonValue = jsonObject.get(key)
                                                    it[key] = jsonValue
                                                }
                                            }
                                            LocalDeeplinkHelper.createLocalLink(str, deepLinkType, jsonData)
                                        }
                                    }
                                }
                            }
                        } ?: Uri.EMPTY
                        DeeplinkResponse(key, uri)
                    }
                } else {
                    // Without data, the key alone builds a link with no parameters; having neither
                    // key nor data throws, which deserialize turns into null.
                    if (key != null) {
                        val uri = LocalDeeplinkHelper.createLocalLink(key, deepLinkType, null)
                        DeeplinkResponse(key, uri)
                    } else throw IllegalStateException("Key and data are empty!")
                }
            }

            is JsonNull -> {
                // JSON null maps to no response rather than an error.
                return null
            }

            else -> throw IllegalStateException("Unresolved json type!")
        }
    }

}
