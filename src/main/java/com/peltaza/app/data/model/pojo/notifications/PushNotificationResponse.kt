package com.peltaza.app.data.model.pojo.notifications

import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.parsing.GsonProvider
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.lang.reflect.Type

/**
 * A push as it arrives in the FCM data map (every value a string, read through Gson), and as it
 * travels in the "notification" extra to the splash and to DeleteGcmReceiver.
 */
@Keep
@Parcelize
data class PushNotificationResponse(
    @SerializedName("type") val type: Int? = null,
    @SerializedName("deeplink") val deeplink: String? = null,
    @SerializedName("sender_id") val senderId: Long? = null,
    @SerializedName("deliveryId") val deliveryId: String? = null,
    @SerializedName("delId") val delId: String? = null,
    @SerializedName("silent") val silent: Boolean? = null,
    @SerializedName("style") val style: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("mutualPushSoundEnabled") val mutualPushSoundEnabled: Boolean? = null,
    @SerializedName("storyId") val storyId: Long? = null,
    @SerializedName("streamId") val streamId: Long? = null,
    @SerializedName("kashaType") val kashaType: Int? = null,
    @SerializedName("showOnlyUpsale") val showOnlyUpsale: Boolean? = null,
    @SerializedName("purchaseContext") val purchaseContext: Int? = null,
    @SerializedName("afficheId") val afficheId: Long? = null,
    @JsonAdapter(ExtraDeserializer::class)
    @SerializedName("extra_2") val extra_2: Extra? = null,
) : Parcelable {

    /** Extra content of a push: the quick actions shown under the notification. */
    @Keep
    @Parcelize
    data class Extra(
        @SerializedName("actions") val actions: List<Action>? = null
    ) : Parcelable

    /** A quick action: its button text and the deeplink it opens. */
    @Keep
    @Parcelize
    data class Action(
        @SerializedName("text") val text: String? = null,
        @SerializedName("deeplink") val deeplink: String? = null
    ) : Parcelable

    /**
     * False for the empty response that stands in for a missing extra: a push from the server
     * carries a type, a deeplink or a delivery id.
     */
    fun isValid(): Boolean = type != null || deeplink != null || deliveryId != null

    /** The push's fields as they were received (absent ones left out), for push tracking. */
    fun toMap(): Map<String, String> =
        GsonProvider.gson.toJsonTree(this).asJsonObject.entrySet().associate { (key, value) ->
            key to if (value.isJsonPrimitive) value.asString else value.toString()
        }

    /** In the FCM data map extra_2 is a JSON string; in other JSON it may be an object. */
    private class ExtraDeserializer : JsonDeserializer<Extra> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Extra? {
            val tree = if (json.isJsonPrimitive) JsonParser.parseString(json.asString) else json
            return GsonProvider.gson.fromJson(tree, Extra::class.java)
        }
    }
}
