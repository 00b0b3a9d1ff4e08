/*
 * Gson model for a whole onboarding flow: a start page id, the list of pages and an optional final
 * screen. Each page keeps its center and bottom parts as raw JSON objects, so the concrete
 * BaseCenterResponse or BaseBottomResponse subtype is chosen after this parse. The text blocks,
 * banners and transitions here are the nested types that those parts refer to.
 */
package com.peltaza.app.onboarding.api

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.regflow.data.remote.RegmasterFinalScreenResponse
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * All constructor parameters have defaults, so Kotlin emits a no-argument constructor, and Gson
 * keeps -1, an empty list or null for any key missing from the JSON.
 */
class OnboardingResponse(
    @SerializedName("startPageId")
    val startPageId: Long = -1,
    @SerializedName("pages")
    val pages: List<Page> = listOf(),
    @SerializedName("finalScreen")
    val finalScreenResponse: RegmasterFinalScreenResponse? = null
) : BaseModel() {

    /**
     * A response without pages is invalid, whatever startPageId holds.
     */
    override fun validate(): Boolean = pages.isNotEmpty()

    class Page {

        @SerializedName("id")
        var id: Long?  = null
            private set

        @SerializedName("key")
        var key: String?  = null
            private set

        @SerializedName("track")
        var track: String?  = null
            private set

        // Kept as untyped JSON, so no center subtype is picked while the page list is parsed.
        @SerializedName("center")
        var center: JsonObject?  = null
            private set

        @SerializedName("bottom")
        var bottom: JsonObject?  = null
            private set

        @SerializedName("transition")
        var transition: TransitionResponse?  = null
            private set

        @SerializedName("buttonsEnableDelay")
        var buttonsEnableDelay: Map<String, String>?  = null
            private set

        // Prints only id, key and center, and leaves out track, bottom, transition and the delay
        // map.
        override fun toString(): String {
            return "PreOnboardingResponse.Page( id =$id, key = $key, center = $center )"
        }
    }

    class TransitionResponse {

        @SerializedName("type")
        var type: String?  = null
            private set

        @SerializedName("nextPageId")
        var nextPageId: Long?  = null
            private set

        @SerializedName("relation")
        var relationMap: Map<String, String>?  = null
            private set
    }

    /**
     * Open so that InfoMediaBlockResponse can add mediaUrl; icon accepts either the icon key or
     * the iconName key.
     */
    open class InfoBlockResponse {
        @SerializedName("primaryText")
        var primaryText: String?  = null
            private set

        @SerializedName("secondaryText")
        var secondaryText: String?  = null
            private set

        @SerializedName("tertiaryText")
        var tertiaryText: String?  = null
            private set

        @SerializedName(value = "icon", alternate = ["iconName"])
        var icon: String?  = null
            private set

        @SerializedName("align")
        var align: String?  = null
            private set
    }

    class InfoMediaBlockResponse : InfoBlockResponse() {
        @SerializedName("mediaUrl")
        var mediaUrl: String?  = null
            private set
    }

    class InfoBannerResponse {

        @SerializedName(value = "icon", alternate = ["iconName"])
        var iconName: String?  = null
            private set

        @SerializedName("title")
        var title: String?  = null
            private set

        @SerializedName("subtitle")
        var subtitle: String?  = null
            private set
    }
}
