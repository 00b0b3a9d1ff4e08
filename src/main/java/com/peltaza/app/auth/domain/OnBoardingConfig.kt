/*
 * Holds onboarding screen settings parsed from JSON, with screens for female and male users that
 * fall back to a default screen. Gson fills the nullable backing fields, and the public properties
 * resolve the fallbacks on each read. Setters write straight to those backing fields. The config
 * also decides whether onboarding should wait for AppsFlyer.
 */
package com.peltaza.app.auth.domain

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OnBoardingConfig(
    @SerializedName("default")
    private var _default: Screen? = null,
    @SerializedName("female")
    private var _female: Screen? = null,
    @SerializedName("male")
    private var _male: Screen? = null,
    var waitForAppsFlyer: Boolean = false,
    var waitForAppsFlyerDelay: Int? = null
) {
    /**
     * When no default is set, each read builds a new full-screen Screen with no media, all sign-in
     * options off and motivation type 0.
     */
    var default: Screen
        get() = _default ?: Screen("fullScreen", null, null, RegistrationType(), 0)
        set(value) {_default = value}

    /**
     * A missing female entry resolves to default, so JSON holding only "default" gives the same
     * screen for female and male.
     */
    var female: Screen
        get() = _female ?: default
        set(value) {_female = value}

    var male: Screen
        get() = _male ?: default
        set(value) {_male = value}

    @Keep
    data class Screen(
        @SerializedName("type")
        private var _type: String?,
        @SerializedName("videoUrl")
        var videoUrl: String?,
        @SerializedName("imageUrl")
        var imageUrl: String?,
        @SerializedName("registrationTypes")
        var registrationTypes: RegistrationType?,
        @SerializedName("motivationTextType")
        var motivationTextType: Int
    ) {
        /**
         * An absent "type" reads as "fullScreen", the same value the built-in default uses.
         */
        var type: String
            get() = _type ?: ONBOARDING_TYPE_FULL_SCREEN
            set(value) {_type = value}
    }

    /**
     * All flags default to false when built in Kotlin, as in the fallback default screen.
     */
    @Keep
    data class RegistrationType(
        @SerializedName("email")
        val email: Boolean = false,
        @SerializedName("facebook")
        val facebook: Boolean = false,
        @SerializedName("google")
        val google: Boolean = false,
        @SerializedName("snapchat")
        val snapchat: Boolean = false,
        @SerializedName("wechat")
        val wechat: Boolean = false,
        @SerializedName("phone")
        val phone: Boolean = false,
        @SerializedName("huaweiId")
        val huaweiId: Boolean = false,
        @SerializedName("line")
        val line: Boolean = false,
        @SerializedName("tiktok")
        val tiktok: Boolean = false
    )

    /**
     * True only when the flag is set and the delay is positive, so a flag of true with a delay of
     * null or 0 gives false.
     */
    val isNeedWaitForAppsFlyer: Boolean
        get() = waitForAppsFlyer && ((waitForAppsFlyerDelay ?: 0) > 0)

    /**
     * Prints the raw backing fields rather than the resolved screens, so missing entries appear as
     * null.
     */
    override fun toString(): String =
        buildString {
            append("OnBoardingConfig(_default=")
            append(_default)
            append(", _female=")
            append(_female)
            append(", _male=")
            append(_male)
            append(", waitForAppsFlyer=")
            append(waitForAppsFlyer)
            append(", waitForAppsFlyerDelay=")
            append(waitForAppsFlyerDelay)
            append(')')
        }

    companion object {
        const val ONBOARDING_TYPE_FULL_SCREEN = "fullScreen"
    }
}
