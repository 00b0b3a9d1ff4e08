/*
 * Maps the icon names in badge JSON to constants, each holding the drawable shown for that icon.
 */
package com.peltaza.app.badge

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.peltaza.app.R
import com.google.gson.annotations.SerializedName

@Keep
enum class BadgeIcon(@DrawableRes val drawableRes: Int) {
    /**
     * Gson matches these SerializedName strings, not the constant names. An unknown name
     * deserializes to null instead of throwing.
     */
    @SerializedName("dot")
    ONLINE(R.drawable.ic_badge_online),

    @SerializedName("photo")
    PHOTO(R.drawable.ic_photo_camera),

    @SerializedName("photoCheck")
    VERIFIED_PHOTOS(R.drawable.ic_badge_photo_verified),

    @SerializedName("check")
    VERIFIED(R.drawable.ic_mark_12dp),

    @SerializedName("phone")
    PHONE(R.drawable.ic_badge_phone),

    @SerializedName("leaf")
    NEW(R.drawable.ic_badge_leaf),

    @SerializedName("facebook")
    FACEBOOK(R.drawable.ic_badge_facebook),

    @SerializedName("instagram")
    INSTAGRAM(R.drawable.ic_badge_instagram),

    @SerializedName("snapchat")
    SNAPCHAT(R.drawable.ic_snapchat_inner),

    @SerializedName("story")
    STORY(R.drawable.ic_badge_video),

    @SerializedName("star")
    STAR(R.drawable.ic_common_zodiac),

    @SerializedName("heart")
    HEART(R.drawable.ic_heart_8),

    @SerializedName("live")
    LIVE(R.drawable.ic_play_8dp);
}
