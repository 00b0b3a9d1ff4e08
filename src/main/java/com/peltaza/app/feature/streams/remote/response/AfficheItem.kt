/*
 * Describes one affiche entry as read from JSON: a type code, an id, a title and subtitle, an
 * optional checkbox, an image, an event name with its timestamp, and preview image, smile, title
 * and subtitle. Every property is nullable with a private setter, so a key missing from the
 * payload leaves its value null, and code outside the class can only read the values.
 */
package com.peltaza.app.feature.streams.remote.response

import com.google.gson.annotations.SerializedName

class AfficheItem {
    @SerializedName("type")
    var type: Int? = null
        private set

    @SerializedName("id")
    var id: Long? = null
        private set

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("subTitle")
    var subTitle: String? = null
        private set

    /**
     * Nested object that stays null when the checkbox key is absent.
     */
    @SerializedName("checkbox")
    var checkbox: CheckBoxAffiche? = null
        private set

    @SerializedName("imageUrl")
    var imageUrl: String? = null
        private set

    @SerializedName("eventName")
    var eventName: String? = null
        private set

    @SerializedName("eventTs")
    var eventTs: Int? = null
        private set

    @SerializedName("previewImageUrl")
    var previewImageUrl: String? = null
        private set

    @SerializedName("previewSmile")
    var previewSmile: String? = null
        private set

    @SerializedName("previewTitle")
    var previewTitle: String? = null
        private set

    @SerializedName("previewSubtitle")
    var previewSubtitle: String? = null
        private set
}
