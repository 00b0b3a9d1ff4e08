/*
 * Holds the startup settings the server returns, deserialized by Gson from JSON keys given by the
 * property names or by their SerializedName annotations. Several values are read through non-null
 * properties backed by nullable fields, so a missing key or an explicit null falls back to a fixed
 * default when read rather than when parsed. Nested types group the request tracker, photo resize,
 * gallery, policy link and event batching settings, and the companion constants drive the region
 * check.
 */
package com.peltaza.app.data.model.pojo.warmup

import androidx.annotation.Keep
import com.peltaza.app.auth.domain.CountryEntity
import com.peltaza.app.auth.domain.OnBoardingConfig
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.policy.PolicyPageType
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson can use the no-argument constructor and keys missing from
 * the JSON keep these defaults. An explicit null in the JSON still overrides them.
 */
@Keep
data class WarmupResponse(
    val needUpdate: Boolean = false,
    val forceUpdate: Boolean = false,
    val datePattern: String? = null,
    val websocketUrl: String? = null,
    val uploadPhotoPk: String? = null,
    val uploadPhotoUrl: String? = null,
    val uploadAudioPk: String? = null,
    val uploadAudioApp: String? = null,
    val uploadAudioUrl: String? = null,
    val uploadPhotoApp: String? = null,
    val isGeoPermissionNeeded: Boolean = false,
    @SerializedName("supportId") val supportBot: SupportBot = SupportBot(),
    @SerializedName("helperId") val helperId: Long? = null,

    @SerializedName("notAllowedCountry") val isNotAllowedCountry: Boolean = false,

    val fbScopes: List<String> = "public_profile,email,user_birthday,user_photos,user_gender,user_link".split(","),
    val oldBillingService: Boolean? = null,

    @SerializedName("gdprEnabled") val gdprEnabled: Boolean? = false,
    @SerializedName("gdprType") @PolicyPageType val gdprType: Int? = null,

    @SerializedName("onboardingConfig") private var _onboardingConfig: OnBoardingConfig? = null,

    var requestTrackerConfig: RequestTrackerConfig? = null,
    @SerializedName("region") val region: String = REGION_DEFAULT,
    @SerializedName("phoneCodeData") val phoneCodeData: CountryEntity? = null,
    @SerializedName("wechatClose") var _wechatClose: Boolean? = false,
    @SerializedName("underagePopover") var underagePopover: Boolean = false,
    val needUpdateNative: Boolean = false,
    val deviceParamsTrack: ArrayList<String>? = null,
    @SerializedName("clientPhotoResize") val photoResizeValue: ResizeValue = ResizeValue.DEFAULT,
    @SerializedName("imgComp") val imgComp: Int = 80,
    @SerializedName("imagePickerVersion") val imagePickerVersion: GalleryType = GalleryType.BASE,
    @SerializedName("limitUploadPhotosCount") val limitUploadPhotosCount: Boolean = false,
    @SerializedName("policyLinks") val policyLinks: PolicyLinks? = null,
    @SerializedName("eventsBatchingConfig") val eventsBatchingConfig: EventsBatchingConfig? = null,
    @SerializedName("preonboarding") val showPreonboarding: Boolean = false,
    @SerializedName("thirdPartySDKEnabled") val thirdPartySDKEnabled: Boolean = false,
) : BaseModel() {

    /** Falls back to a default config when the server sent none. */
    var onBoardingConfig: OnBoardingConfig
        get() = _onboardingConfig ?: OnBoardingConfig()
        set(value) {
            _onboardingConfig = value
        }

    // The backing field defaults to false, but an explicit null in the JSON stores null there, and
    // this getter turns that case into false as well.
    val wechatClose: Boolean get() = _wechatClose ?: false

    // Exact, case-sensitive comparison: a region of "china" gives true, while "China" or the
    // fallback "default" gives false.
    val isChina get(): Boolean = region == REGION_CHINA

    // Always true, so no field of this response is checked here before use.
    override fun validate(): Boolean = true

    @Keep
    data class RequestTrackerConfig(
        val api: Config?,
        val media: Config?,
    ) {

        /**
         * Each getter supplies a default when its key is missing or null: with no keys sent,
         * enabled is false, packSize is 10 and saveEvery is 0.
         */
        @Keep
        data class Config(
            @SerializedName("enabled") private var _enabled: Boolean? = null,
            @SerializedName("packSize") private var _packSize: Int? = null,
            @SerializedName("saveEvery") private var _saveEvery: Int? = null,
        ) {

            var enabled: Boolean
                get() = _enabled ?: false
                set(value) {
                    _enabled = value
                }

            var packSize: Int
                get() = _packSize ?: 10
                set(value) {
                    _packSize = value
                }

            var saveEvery: Int
                get() = _saveEvery ?: 0
                set(value) {
                    _saveEvery = value
                }
        }
    }

    // Width and height have no defaults of their own, and DEFAULT of 1500 by 1500 applies only
    // when the clientPhotoResize key is absent.
    data class ResizeValue(
        @SerializedName("width") val width: Int,
        @SerializedName("height") val height: Int,
    ) {

        companion object {

            @JvmField
            val DEFAULT = ResizeValue(1500, 1500)
        }
    }

    @Keep
    enum class GalleryType {
        /**
         * The JSON strings "base" and "custom" map to these constants, and BASE is used when
         * imagePickerVersion is absent.
         */
        @SerializedName("base") BASE,
        @SerializedName("custom") CUSTOM,
    }

    @Keep
    data class PolicyLinks(
        @SerializedName("termsAndConditions") val termsAndConditionsUrl: String?,
        @SerializedName("privacyPolicy") val privacyPolicyUrl: String?,
        @SerializedName("cookiePolicy") val cookiePolicyUrl: String?,
    )

    // Not a data class, so instances compare by identity. The nullable fields keep an explicit
    // JSON null, while missing keys give a size of 1 with batching and in-memory batching both
    // off.
    @Keep
    class EventsBatchingConfig(
        @SerializedName("size") val size: Long? = 1L,
        @SerializedName("enabled") val enabled: Boolean? = false,
        @SerializedName("useInMemoryBatching") val useInMemoryBatching: Boolean? = false,
    )

    // REGION_DEFAULT is the fallback for region, and isChina compares against REGION_CHINA.
    companion object {
        const val REGION_CHINA = "china"
        const val REGION_DEFAULT = "default"
    }
}
