/*
 * Configures a swipeable limits promo: its slides, the auto-swipe delay, and how and when the
 * close button appears. Gson fills the outer class through its no-arg constructor and fills each
 * Slide without one. showCloseButton and Slide.getIconResId turn the raw values into display
 * choices.
 */
package com.peltaza.app.common.data.payment.offer.content

import androidx.annotation.Keep

import com.peltaza.app.R
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson uses the no-arg constructor and a missing
 * closeButtonAlpha or closeButtonEnabled key leaves the close button shown and opaque.
 */
@Keep
data class SwipeLimitsPromoContent(
    @SerializedName("viewType") val viewType: Int? = null,
    @SerializedName("slides") val slides: List<Slide> = emptyList(),
    @SerializedName("autoSwipeDelaySeconds") val autoSwipeDelaySeconds: Int? = null,
    @SerializedName("closeButtonAlpha") val closeButtonAlpha: Float = 1f,
    @SerializedName("closeButtonShowDelaySeconds") val closeButtonShowDelaySeconds: Int? = null,
    @SerializedName("closeButtonEnabled") val closeButtonEnabled: Int = 1,
) {
    /**
     * Any positive value counts as enabled, so the default 1 and also 2 show the button, while 0
     * or a negative value hides it.
     */
    val showCloseButton: Boolean
        get() = closeButtonEnabled > 0

    /**
     * Unlike the outer class, a missing key leaves null in these non-null fields.
     */
    @Keep
    data class Slide(
        @SerializedName("type") val type: String,
        @SerializedName("title") val title: String,
        @SerializedName("subTitle") val subTitle: String,
        @SerializedName("backgroundUrl") val backgroundUrl: String,
        @SerializedName("endTs") val endTs: Long?,
    ) {
        /**
         * Maps a slide type to a drawable. incognitoMode and noAds share one icon, and any
         * unlisted type, for example "boost", falls back to the same globe icon as globalSearch.
         */
        fun getIconResId() = when (type) {
            "rollback" -> R.drawable.regular_arrow_uturn_backward
            "majorCrush" -> R.drawable.regular_heart_bubble_right_fill
            "liveConnect" -> R.drawable.regular_mic_fill
            "nearbySearch" -> R.drawable.regular_mappin_and_ellipse
            "visibleLike" -> R.drawable.regular_eye_fill
            "incognitoMode" -> R.drawable.regular_person_crop_rectangle_stack_slash_fill
            "popularProfiles" -> R.drawable.regular_staregular_fill
            "recommendedProfile" -> R.drawable.regular_diamond_inset_filled
            "globalSearch" -> R.drawable.regular_globe_asia_australia_fill
            "compatibility" -> R.drawable.regular_person_fill_questionmark
            "extFilters" -> R.drawable.bold_slider_horizontal_3
            "noAds" -> R.drawable.regular_person_crop_rectangle_stack_slash_fill
            else -> R.drawable.regular_globe_asia_australia_fill
        }
    }
}
