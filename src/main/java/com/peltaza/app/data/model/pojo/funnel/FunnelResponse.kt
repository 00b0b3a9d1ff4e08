/*
 * Holds the app's server-driven feature configuration, which Gson fills from JSON using the
 * @SerializedName keys, with alternate keys accepted for some fields. Several values sit in
 * nullable private or underscore-prefixed backing fields, and public non-null properties read them
 * with a fallback default, so callers never see a missing value there. Nested classes and enums
 * model sub-configurations. StoriesConfig and PromoOnline write their own Parcelable code, so
 * their read order must match their write order.
 */
package com.peltaza.app.data.model.pojo.funnel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.boost.data.BoostConfig
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.model.StartTab
import com.peltaza.app.promo.data.daily.DailyPack
import com.peltaza.app.promo.presentation.feature.PromoFeatureResponse
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

@Keep
data class FunnelResponse(
    @SerializedName("rouletteConfig")
    var roulette: RouletteConfig? = null,
    @SerializedName("showBoostPromo")
    val showBoostPromo: Boolean = false,
    @SerializedName("storiesConfig")
    val storiesConfig: StoriesConfig? = null,
    @SerializedName(value = "ads")
    private var _ads: Ads? = null,
    @SerializedName(value = "boostConfig")
    private var _boostConfig: BoostConfig? = null,
    @SerializedName(value = "coordPromptSkippable")
    var isCoordPromptSkippable: Boolean = true,
    @SerializedName("showGdprConsent")
    var showGdprConsent: Boolean? = false,
    @SerializedName("ideaTabs")
    val ideaTabs: ArrayList<IdeaTabs>? = null,
    @SerializedName(value = "onStartMutuals")
    private var _onStartMutuals: Boolean? = false,
    @SerializedName(value = "promoFeature", alternate = ["promo_feature"])
    val promoFeature: PromoFeatureResponse? = null,
    @SerializedName(value = "centerMatchesSeparation")
    var _centerMatchesSeparation: Boolean? = null,
    @SerializedName(value = "centerManualReadEvents")
    var _centerManualReadEvents: Boolean? = null,
    @SerializedName("isLocalMutual")
    var isLocalMutual: Boolean = false,
    @SerializedName("matchExpireDays")
    var matchExpireDays: Int? = 0,
    @SerializedName("systemPermissionsSource")
    private val systemPermissionsSource: Int = 0,
    @SerializedName("mutualScreenMultiplePhotos")
    val mutualScreenMultiplePhotos: Boolean = false,
    @SerializedName("dailyPack")
    val dailyPack: DailyPack? = null,
    @SerializedName("videoCall")
    val videoCallConfig: VideoCallConfiguration? = null,
    @SerializedName("showStreams")
    val streamsAvailable: Boolean = true,
    @SerializedName("streamsCloseAsPip")
    val streamsCloseAsPip: Boolean = false,
    @SerializedName("loadFinderInstaPhotosImmediately")
    val loadFinderInstaPhotosImmediately: Boolean = false,
    @SerializedName("hideReadReceipts")
    val hideReadStatus: Boolean = false,
    @SerializedName("supportByEmailInsteadThread")
    val supportByEmailInsteadThread: Boolean = false,
    @SerializedName("localMatchLogic")
    val localMatchLogic: LocalMatchLogic = LocalMatchLogic.MATCH_SCREEN,
    @SerializedName("showDialogVerified")
    val showDialogVerified: Boolean = false,
    @SerializedName("useHaptic")
    val useHaptic: Boolean = true,
    @SerializedName("dropFinderCacheAfterUnload")
    val dropFinderCacheAfterUnload: Long? = null,
    @SerializedName("userPhotoOrdering")
    val reorderPhotosAvailable: Boolean = true,
    @SerializedName("mutualScreen")
    val mutualScreen: MutualScreen? = MutualScreen.FULLSCREEN,
    @SerializedName("mutualThread")
    val mutualThread: Boolean? = false,
    @SerializedName("chatRequestAsLike")
    val chatRequestAsLike: Boolean? = false,
    @SerializedName(value = "useNewRegflowEndpoint", alternate = ["use_new_regflow_endpoint"])
    val useNewFilters: Boolean = false,
    @SerializedName("showPreregistration")
    val showPreregistration: Boolean = false,
    @SerializedName("limitForJoinMessage")
    val streamLimitForJoinMessage: Int? = null,
    @SerializedName("advancedSympathyFilters")
    val advancedSympathyFilters: Boolean? = false,
    @SerializedName(value = "promoOnline", alternate = ["onlinePromo", "promo_online"])
    val promoOnline: PromoOnline? = null,
    @SerializedName("isExplicitFilterEnabled")
    val isExplicitFilterEnabled: Boolean? = false,
    @SerializedName("privacyPreferenceCenterEnabled")
    val privacyPreferenceCenterEnabled: Boolean? = false,
    @SerializedName("completeProfileHardPromoSplit")
    val completeProfileHardPromoSplit: Boolean? = false,
    @SerializedName("completeProfileHardPromoRequiredProgress")
    val completeProfileHardPromoRequiredProgress: Int? = null,
    @SerializedName("notificationCenterCardType")
    val notificationCenterCardType: NotificationCenterCardType? = null,
    @SerializedName("increaseBlur")
    val increaseBlur: Boolean? = false,
    @SerializedName("missedMatchHint")
    val missedMatchHint: MissedMatchHint = MissedMatchHint.BASIC,
    @SerializedName("startTab")
    var startTab: Int = StartTab.FINDER_TAB.id,
    @SerializedName("regflowWithMorePhotoUploads")
    val regflowWithMorePhotoUploads: Boolean? = false,
    @SerializedName("mutualInAppSoundEnabled")
    val mutualInAppSoundEnabled: Boolean? = false,
    @SerializedName("isShowBoostBtn")
    val isShowBoostButton: Boolean = false,
    @SerializedName("hidePremiumStoreButton")
    val hidePremiumStoreButton: Boolean = false,
    @SerializedName(value = "showAddMorePhotos")
    val showAddMorePhotos: Boolean? = null,
    @SerializedName("showPrivacyPolicy")
    val showPrivacyPolicy: Boolean = false,
    @SerializedName("experienceTab")
    val experienceTab: Boolean? = false,
    @SerializedName("liveConnect")
    val liveConnectConfig: LiveConnectConfig? = null,
    @SerializedName("reactions")
    val reactions: Reactions? = null,
    @SerializedName("onboardingHelperEnabled")
    val onboardingHelperEnabled: Boolean? = false,
    @SerializedName("feedTab")
    val feedTab: Boolean? = true
) : BaseModel() {

    // Only the value 1 enables the permission in the finder. The default 0, and any other number,
    // gives false.
    val permissionInFinder: Boolean get() = systemPermissionsSource == 1
    // This is true only when the server sends "onlyHint". A missing key keeps BASIC and gives
    // false.
    val isOnlyHintOnFinder: Boolean get() = missedMatchHint == MissedMatchHint.ONLY_HINT

    // When _ads is null, each read returns a new Ads() with zero counts. Changing that returned
    // object is not stored, so assign through the setter to keep a value.
    var ads: Ads
        get() {
            return _ads ?: Ads()
        }
        set(value) {
            _ads = value
        }

    // Null falls back to BoostConfig.createEmpty, and the setter replaces the stored config.
    var boostConfig: BoostConfig
        get() {
            return _boostConfig ?: BoostConfig.createEmpty
        }
        set(value) {
            _boostConfig = value
        }

    // A missing or null value reads as false.
    var centerManualReadEvents: Boolean
        get() {
            return _centerManualReadEvents ?: false
        }
        set(value) {
            _centerManualReadEvents = value
        }

    // Unlike the other flag getters, null here reads as true. The constructor default is null, so
    // a response without the key gives true.
    var centerMatchesSeparation: Boolean
        get() {
            return _centerMatchesSeparation ?: true
        }
        set(value) {
            _centerMatchesSeparation = value
        }

    // A null value reads as false, the same as the constructor default.
    var onStartMutuals: Boolean
        get() {
            return _onStartMutuals ?: false
        }
        set(value) {
            _onStartMutuals = value
        }

    // @Keep keeps this nested config for Gson reflection.
    @Keep
    data class VideoCallConfiguration(
        @SerializedName("isAvailable")
        val available: Boolean = false,
        @SerializedName("displayType")
        private val displayTypeInt: Int = 2
    ) {
        /**
         * The integer is mapped on every read. For example, 1 gives INAPP, while the default 2, or
         * any other number such as 0 or 5, gives FULLSCREEN.
         */
        val displayType: VideoCallDisplay
            get() = when (displayTypeInt) {
                1 -> VideoCallDisplay.INAPP
                else -> VideoCallDisplay.FULLSCREEN
            }

        enum class VideoCallDisplay {
            FULLSCREEN, INAPP
        }
    }

    // All four flags are nullable and have no defaults, so any key absent from the JSON stays
    // null. Callers must treat null separately from false.
    @Keep
    class RouletteConfig(
        @SerializedName("rouletteIsShowOnStart")
        val rouletteIsShowOnStart: Boolean?,
        @SerializedName("rouletteIsActive")
        val rouletteIsActive: Boolean?,
        @SerializedName("rouletteIsEnabled")
        val rouletteIsEnabled: Boolean?,
        @SerializedName("isRewardedSplit")
        val isRewardedSplit: Boolean?
    )

    // duration defaults to 0 and is the only value carried through a Parcel.
    data class StoriesConfig(
        var duration: Long = 0L
    ) : Parcelable {

        /**
         * This always returns the 2000 ms constant and does not depend on duration.
         */
        val minDuration get() = DEFAULT_MIN_DURATION_MILLIS

        companion object {
            const val DEFAULT_MIN_DURATION_MILLIS = 2 * 1000L

            @JvmField
            val CREATOR = object : Parcelable.Creator<StoriesConfig> {
                // This reads the single long that writeToParcel writes. Adding a field means
                // changing both methods in the same order.
                override fun createFromParcel(parcel: Parcel): StoriesConfig {
                    return StoriesConfig(parcel.readLong())
                }

                // The array starts filled with nulls for the platform to populate.
                override fun newArray(size: Int): Array<StoriesConfig?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(duration)
        }
    }

    // Both reward counts default to 0. This default is also returned by FunnelResponse.ads when
    // the server omits "ads".
    data class Ads(
        var rewardsChatRequest: Int = 0,
        var rewardsUnblur: Int = 0
    )

    // Both strings default to empty when the constructor defaults are used.
    class IdeaTabs(
        val title: String = "",
        val order: String = ""
    )

    // The JSON values "1", "2" and "3" map to these constants through the @SerializedName on each
    // constant. When the key is absent, the constructor default MATCH_SCREEN applies.
    enum class LocalMatchLogic {
        @SerializedName("1")
        MATCH_SCREEN,
        @SerializedName("2")
        INAPP,
        @SerializedName("3")
        NOTHING
    }

    // The strings "fullscreen" and "card" select the constant. A missing key keeps the FULLSCREEN
    // default.
    enum class MutualScreen {
        @SerializedName("fullscreen")
        FULLSCREEN,
        @SerializedName("card")
        CARD
    }

    // The strings "basic" and "onlyHint" select the constant. isOnlyHintOnFinder tests for
    // ONLY_HINT.
    enum class MissedMatchHint {
        @SerializedName("basic")
        BASIC,
        @SerializedName("onlyHint")
        ONLY_HINT
    }

    // The strings "basic" and "cardWithDeleteButton" map to the constants. The owning field is
    // nullable and defaults to null.
    @Keep
    enum class NotificationCenterCardType {
        @SerializedName("basic")
        BASIC,
        @SerializedName("cardWithDeleteButton")
        WITH_DELETE_BUTTON
    }

    // This always accepts the response, whatever field values it holds.
    override fun validate() = true

    // descr and title may be null, but button is declared non-null.
    data class PromoOnline(
        @SerializedName(value = "desc")
        val descr: String?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("button")
        val button: String,
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PromoOnline> {
                override fun createFromParcel(parcel: Parcel): PromoOnline {
                    // The strings are read in the same order writeToParcel writes them: descr,
                    // title, button. The cast makes a null button string throw when the object is
                    // rebuilt.
                    return PromoOnline(parcel.readString(), parcel.readString(), parcel.readString() as String)
                }

                override fun newArray(size: Int): Array<PromoOnline?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order here is the contract that createFromParcel reads back.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(descr)
            out.writeString(title)
            out.writeString(button)
        }
    }

    // Every field is nullable with no default, so timers absent from the JSON stay null.
    @Keep
    class LiveConnectConfig(
        @SerializedName("pageTitle")
        val pageTitle: String?,
        @SerializedName("roundDuration")
        val roundDuration: Long?,
        @SerializedName("afterGameTimer")
        val afterGameTimer: Long?,
        @SerializedName("afterGamePendingTime")
        val afterGamePendingTime: Long?,
    )

    // The three reaction slots and the connect flag are each optional. An Item can also lack its
    // title or emoji.
    @Keep
    class Reactions(
        @SerializedName("majorCrush")
        val majorCrush: Item?,
        @SerializedName("like1")
        val like1: Item?,
        @SerializedName("like2")
        val like2: Item?,
        @SerializedName("connectInsteadOfMajorCrush")
        val connectInsteadOfMajorCrush: Boolean?,
    ) {
        @Keep
        class Item(
            @SerializedName("title")
            val title: String?,
            @SerializedName("emoji")
            val emoji: String?,
        )
    }

    // FALLBACK is a compile-time JSON string constant. Kotlin inlines its text at every use site.
    companion object {
        const val FALLBACK = "{\"popupTrial\":{\"type\":\"trial\",\"trial\":{\"bundleKey\":\"trial_1month_14_99_7days\",\"periodPrice\":14.99,\"trialDuration\":7},\"sub\":{\"bundleKey\":\"sub_3_months_8_99\",\"periodPrice\":8.9900000000000002,\"title\":\"3 months\",\"label\":\"Save 40%\"},\"buttonsType\":\"swipe\"},\"hearts\":false}"
    }
}

// Fresh response with default funnels, keeping only idea tabs, match settings and expiry days
fun FunnelResponse.getDisabledFunnels(): FunnelResponse {
    // The receiver is left unchanged; every other field keeps its default, and the start tab
    // always falls back to the finder tab.
    return FunnelResponse(
        ideaTabs = ideaTabs,
        _centerMatchesSeparation = centerMatchesSeparation,
        _centerManualReadEvents = centerManualReadEvents,
        matchExpireDays = matchExpireDays,
        startTab = StartTab.FINDER_TAB.id
    )
}
