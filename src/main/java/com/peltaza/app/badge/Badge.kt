/*
 * Badge read by Gson and kept Serializable, so it can be passed along whole. It carries text,
 * icon, colors and layout flags, plus an optional popup or deeplink to open on tap. Click and
 * page-view tracking keys hang off it.
 */
package com.peltaza.app.badge

import androidx.annotation.Keep
import com.peltaza.app.common.navigation.deeplink.DeeplinkResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class Badge(@SerializedName("type")
            val type: BadgeType? = null,
            @SerializedName("text")
            val text: String? = null,
            @SerializedName("icon")
            val icon: BadgeIcon? = null,
            @SerializedName("fontColor")
            val fontColor: String = "#FFFFFF",
            @SerializedName("backgroundColor")
            val bgColor: String = "#212121",
            @SerializedName("secondBackgroundColor")
            val bgSeColor: String? = null,
            @SerializedName("backgroundGradientOrientation")
            val bgGradientOrientation: Int? = null,
            @SerializedName("backgroundOpacity")
            val bgOpacity: Float = 1f,
            @SerializedName("iconFirst")
            val iconFirst: Boolean = true,
            @SerializedName("trackKey")
            private val trackKey: String = "",
            @SerializedName("deeplink")
            val deepLink: DeeplinkResponse? = null,
            @SerializedName("popup")
            val popup: PopupResponse? = null,
            @SerializedName("additionalText")
            val additionalText: String? = "",
            @SerializedName("compact")
            val compact: Boolean? = false
): Serializable {
    /**
     * The getter builds the value on every read by adding the click_accentBadge_ prefix to
     * trackKey. BadgePopupDialog appends _gotIt to it for the close tap.
     */
    var clickTrackKey: String = ""
        get() = "click_accentBadge_$trackKey"

    /**
     * Has no SerializedName, so callers set it. When it is non-null, BadgePopupDialog sends it as
     * a page-view event.
     */
    var pageViewTrack: String? = null

    /**
     * A popup or a deeplink on its own is enough to make the badge tappable.
     */
    val clickable get() = popup != null || deepLink != null

    /**
     * False when there is no deeplink, because the null key never equals joinStream.
     */
    val isLiveBadge get() = deepLink?.key == "joinStream"
}
