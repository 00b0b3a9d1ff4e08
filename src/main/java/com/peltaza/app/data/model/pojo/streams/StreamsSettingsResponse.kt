/*
 * Describes the stream settings payload that Gson builds from JSON; the class and its nested types
 * only hold data, with no logic and no required call order. Many properties accept either a
 * camelCase key or a snake_case alternate through SerializedName, so either spelling fills the
 * same field. Private setters leave the properties open to reflective field writes such as Gson's,
 * while other Kotlin code can only read them. Every outer property has an initializer, so Kotlin
 * provides a no-argument constructor, and each initializer stays in place when its key is absent.
 */
package com.peltaza.app.data.model.pojo.streams

import androidx.annotation.Keep

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

@Keep
class StreamsSettingsResponse {

    /**
     * Nullable, unlike most flags here, so an absent key stays null and can be told apart from an
     * explicit false; listBundlesScreen and newDiamondsFlow follow the same pattern.
     */
    @SerializedName("acceptStreamRules")
    var acceptStreamRules: Boolean? = null
        private set

    @SerializedName("agoraBeautifiersEnabled")
    var agoraBeautifiersEnabled = false
        private set

    @SerializedName(
        value = "canUseVersus",
        alternate = ["can_use_versus"]
    )
    var canUseVersus = false
        private set

    @SerializedName(
        value = "challengeConfig",
        alternate = ["challenge_config"]
    )
    var challengeConfig: StreamChallengeConfig? = null
        private set

    @SerializedName(
        value = "coinsCount",
        alternate = ["coins_count"]
    )
    var coinsCount = 0
        private set

    @SerializedName("iceBreakerConfig")
    var iceBreakerConfig: IceBreakerConfig? = null
        private set

    @SerializedName(
        value = "joinDelay",
        alternate = ["join_delay"]
    )
    var joinDelay = 0
        private set

    @SerializedName("levelFrames")
    var levelFrames: List<LevelFrames>? = null
        private set

    /**
     * The property name differs from its JSON key, and parsing follows only the annotation, so
     * renaming the property leaves the mapped key unchanged; the same holds for
     * mostExpensiveBundleKey, streamPreparationConfig and versusCoolDown.
     */
    @SerializedName("newCoinsBundlesEnabled")
    var listBundlesScreen: Boolean? = null
        private set

    @SerializedName("liveTalkAcceptDuration")
    var liveTalkAcceptDuration: Long = 0
        private set

    @SerializedName("liveTalkHideConnectButtonDuration")
    var liveTalkHideConnectButtonDuration: Long = 0
        private set

    @SerializedName("topBundle")
    var mostExpensiveBundleKey: String? = null
        private set

    @SerializedName("mostExpensiveBundlesBuying")
    var mostExpensiveBundlesBuying = 0
        private set

    @SerializedName("newDiamondsFlow")
    var newDiamondsFlow: Boolean? = null
        private set

    @SerializedName("openNextStreamOnPush")
    var openNextStreamOnPush = false
        private set

    @SerializedName("paymentAvailability")
    var paymentAvailability: PaymentAvailability? = null
        private set

    @SerializedName(
        value = "rewardedVideoAds",
        alternate = ["rewarded_video_ads"]
    )
    var rewardedVideoAds: RewardedVideoAds? = null
        private set

    @SerializedName("showSpecialOfferCount")
    var showSpecialOfferCount = 0
        private set

    @SerializedName("showStreams")
    var showStreams = false
        private set

    @SerializedName("showVersusInvite")
    var showVersusInvite = false
        private set

    /**
     * Kept as an untyped JSON tree, so an object, array or primitive is accepted here without a
     * type mismatch and is left for later reading.
     */
    @SerializedName("startScreen")
    var startScreen: JsonElement? = null
        private set

    @SerializedName("streamerPreparation")
    var streamPreparationConfig: StreamPreparationConfig? = null
        private set

    @SerializedName(
        value = "streamerCoinsCount",
        alternate = ["streamer_coins_count"]
    )
    var streamerCoinsCount: Int = 0
        private set

    @SerializedName(
        value = "streamerCoinsMultiplier",
        alternate = ["streamer_coins_multiplier"]
    )
    var streamerCoinsMultiplier: Int = 0
        private set

    @SerializedName(
        value = "streamsCloseAsPip",
        alternate = ["streams_close_as_pip"]
    )
    var streamsCloseAsPip: Boolean = false
        private set

    @SerializedName("coolDownDuration")
    var versusCoolDown = 0
        private set

    @SerializedName("versusInviteTimeout")
    var versusInviteTimeout: Long = 0
        private set

    @SerializedName("versusPrepareDuration")
    var versusPrepareDuration = 0
        private set

    @SerializedName("versusRematchTimeout")
    var versusRematchTimeout = 0
        private set

    @SerializedName("versusTimeToBattleTitle")
    var versusTimeToBattleTitle: String? = null
        private set

    @SerializedName("viewerLevel")
    var viewerLevel: StreamViewerLevel? = null
        private set

    /**
     * A read-only property whose initializer is what remains when neither the camelCase nor the
     * snake_case key is present; the two bundle selections below behave the same way with their
     * own key.
     */
    @SerializedName(
        value = "limitForJoinMessage",
        alternate = ["limit_for_join_message"]
    )
    val limitForJoinMessage = -1

    @SerializedName("selectedCoinsBundle")
    val selectedCoinsBundle = 1

    @SerializedName("selectedBoostsBundle")
    val selectedBoostsBundle = 1

    /**
     * One entry of levelFrames, pairing a from and a to level with a frame source; a missing bound
     * stays 0.
     */
    @Keep
    class LevelFrames {

        @SerializedName("from")
        var levelFrom: Int = 0
            private set

        @SerializedName("to")
        var levelTo: Int = 0
            private set

        @SerializedName("src")
        val frameSrc: String = ""
    }

    /**
     * Declared with constructor parameters that have no defaults, so there is no no-argument
     * constructor; every parameter is nullable, so an absent key arrives as null instead of
     * clashing with a non-null type.
     */
    @Keep
    data class StreamChallengeConfig(
        @SerializedName(
            value = "maxGiftCount",
            alternate = ["max_gift_count"]
        ) val maxGiftCount: Long?,
        @SerializedName(
            value = "giftSelection",
            alternate = ["gift_selection"]
        ) val giftSelection: List<Int>?,
        @SerializedName(
            value = "canUseChallenge",
            alternate = ["can_use_challenge"]
        ) val canUseChallenge: Boolean?,
        @SerializedName("placeholders") val placeholders: List<StreamChallengePlaceholder>?,
        @SerializedName("isChallengeEnabled") val isChallengeEnabled: Boolean?,
    ) {
        @Keep
        data class StreamChallengePlaceholder(
            @SerializedName("title") val title: String?,
            @SerializedName(
                value = "giftId",
                alternate = ["gift_id"]
            ) val giftId: Long?,
            @SerializedName("count") val count: Int?,
        )
    }

    /**
     * Holds only maxLevel, whose initializer remains when the key is missing.
     */
    @Keep
    class StreamViewerLevel {

        @SerializedName("maxLevel")
        val maxLevel = 55
    }

    /**
     * goLiveTip is filled from the key hint, so the two names must not be confused when changing
     * the mapping.
     */
    @Keep
    data class StreamPreparationConfig(
        @SerializedName("welcome") val welcome: StreamPreparationWelcome?,
        @SerializedName("hint") val goLiveTip: String?,
    ) {
        @Keep
        data class StreamPreparationWelcome(
            @SerializedName("placeholder") val placeholder: String?,
            @SerializedName("value") val value: String?,
        )
    }

    /**
     * coinsCount accepts both key spellings, like the outer class, while count and slot each read
     * a single key.
     */
    @Keep
    class RewardedVideoAds {

        @SerializedName(
            value = "coinsCount",
            alternate = ["coins_count"]
        )
        var coinsCount = 0
            private set

        @SerializedName("count")
        var count = 0
            private set

        @SerializedName("slot")
        val slot: String = ""
    }

    /**
     * Each payment method is a nullable flag, so a method the server omits stays null rather than
     * false; sendMoneyViaWire nests the same kind of flags for account number and IBAN.
     */
    @Keep
    class PaymentAvailability {

        @SerializedName("card")
        var card: Boolean? = null
            private set

        @SerializedName("paypal")
        var paypal: Boolean? = null
            private set

        @SerializedName("sendMoneyViaWire")
        var sendMoneyViaWire: SendMoneyViaWire? = null
            private set

        @SerializedName("wire")
        var wire: Boolean? = null
            private set

        @Keep
        class SendMoneyViaWire {
            @SerializedName("accountNumber")
            var accountNumber: Boolean? = null
                private set

            @SerializedName("iban")
            var iban: Boolean? = null
                private set
        }
    }

    /**
     * Mixes reflectively written vars with a read-only maxCommentsCountToShow whose initializer
     * stays when that key is absent.
     */
    @Keep
    class IceBreakerConfig {
        @SerializedName("commentsSend")
        var commentsSend = 0
            private set

        @SerializedName("showIcebreakers")
        var showIceBreakers = false
            private set

        @SerializedName("maxCommentsCountToShow")
        val maxCommentsCountToShow = -1
    }
}
