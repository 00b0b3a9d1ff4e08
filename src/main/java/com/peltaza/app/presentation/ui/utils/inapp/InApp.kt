/*
 * Models in-app notification payloads as a sealed hierarchy whose variants Gson fills from short
 * JSON keys, then maps their server codes to drawable, string, plural and raw sound resources.
 * Assigning jsonResponse on an instance stores the raw JSON and runs parseDeepLink at once, which
 * turns its "deeplink" value into a local link string. That string is written into the transient
 * deeplink field of ActivityInApp, SystemFeedBackInApp and SystemInApp, so that field stays null
 * until jsonResponse is assigned.
 */
package com.peltaza.app.presentation.ui.utils.inapp

import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import com.peltaza.app.R
import com.peltaza.app.common.navigation.deeplink.DeeplinkResponse
import com.peltaza.app.common.navigation.deeplink.LocalDeeplinkHelper
import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.videocall.entity.Receiver
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

sealed class InApp {
    companion object {
        private const val DEEPLINK = "deeplink"
        private const val DEEPLINK_KEY = "key"
        private const val DEEPLINK_DATA = "data"
        private const val DEEPLINK_DATA_USER_ID = "user_id"
        private const val DEEPLINK_DATA_STORY_ID = "story_id"
        private const val DEEPLINK_TYPE = "IN_APP"

        /**
         * Only Sound.MUTUAL maps to a raw resource; every other value returns null, so callers
         * treat null as "play nothing".
         */
        fun getSoundResId(@InApp.Sound sound: String): Int? {
            return when (sound) {
                Sound.MUTUAL -> R.raw.peltaza_jingle
                else -> null
            }
        }
    }

    @Keep
    data class ActivityInApp(
        @SerializedName("type") val type: String,
        @SerializedName("vibro") val vibro: Boolean,
        @SerializedName("n") val name: String,
        @SerializedName("m") var message: String? = null,
        @SerializedName("s") val senderId: Long,
        @SerializedName("p") var picture: String?,
        @SerializedName("blur") var blur: Boolean = false,
        @SerializedName("action") var action: String? = null,
        @SerializedName("sound") @Sound val sound: String?,
        @Transient var deeplink: String? = null,
    ) : InApp()

    @Keep
    data class SystemFeedBackInApp(
        @SerializedName("type") val type: String,
        @SerializedName("vibro") val vibro: Boolean? = false,
        @SerializedName("n") var title: String? = null,
        @SerializedName("m") var subtitle: String? = null,
        @SerializedName("s") val senderId: Long,
        @SerializedName("icon") var icon: Int = 0,
        @SerializedName("action") var action: String? = null,
        @Transient var deeplink: String? = null,
    ) : InApp() {

        /**
         * A non-zero icon code wins over the type, and only icon 0 falls back to type matching.
         * For example, icon=0 with type "story_upload_error" gives the error drawable, while
         * icon=5 returns 0 even for a known type. A result of 0 means no drawable.
         */
        fun getIconDrawable(): Int {
            return when (icon) {
                1 -> R.drawable.ic_inapp_success
                2 -> R.drawable.ic_inapp_warning
                3 -> R.drawable.ic_inapp_error
                0 -> when (type) {
                    "cover_approved", "story_approved", "message_sent_success", "compatibility_quiz_success", "compatibility_quiz_can_quit" -> R.drawable.ic_inapp_success
                    "message_sent_failed", "story_upload_error" -> R.drawable.ic_inapp_error
                    "likes_limit", "liveconnect_unavailable", "cover_disapproved", "story_disapproved" -> R.drawable.ic_inapp_warning
                    else -> 0
                }

                else -> 0
            }
        }
    }

    @Keep
    data class SystemInApp(
        @SerializedName("type") val type: String,
        @SerializedName("vibro") val vibro: Boolean,
        @SerializedName("n") var title: String? = null,
        @SerializedName("m") var subtitle: String? = null,
        @SerializedName("s") val senderId: Long,
        val icon: Int,
        @SerializedName("action") var action: String? = null,
        @Transient var deeplink: String? = null,
    ) : InApp()

    /**
     * Counts a feature balance change from a start count ("o") to an end count ("v"). The sign of
     * the difference picks the title and its absolute value gives the number shown.
     */
    @Keep
    data class FeaatureInApp(
        @SerializedName("k") val feature: String,
        @SerializedName("o") val startCount: Int,
        @SerializedName("v") val endCount: Int
    ) : InApp() {

        /**
         * A negative difference means "spent"; zero or positive means "earned". For example, o=10
         * and v=7 give -3, so the title is "you spent" and featureCount is 3. With o=v the title
         * is "earned" and the count is 0.
         */
        @get:StringRes
        val titleStringRes: Int
            get() = if (endCount - startCount < 0) R.string.inapp_you_spent else R.string.inapp_you_earned

        /**
         * Returns null for any feature string not listed, so callers need a fallback when no
         * plural resource exists.
         */
        @get:PluralsRes
        val subtitlePluralRes: Int?
            get() = when (feature) {
                "stream_coins" -> R.plurals.feature_earn_or_spent_stream_coins
                "stream_boosts" -> R.plurals.feature_earn_or_spent_stream_boosts
                "compatibility" -> R.plurals.feature_earn_or_spent_compatibility
                "rollback" -> R.plurals.feature_earn_or_spent_rollback
                "boost" -> R.plurals.feature_earn_or_spent_boost
                "chat_request" -> R.plurals.feature_earn_or_spent_chat_request
                "unblur" -> R.plurals.feature_earn_or_spent_unblur
                "respin" -> R.plurals.feature_earn_or_spent_respin
                "major_crush" -> R.plurals.common_count_major_crushes
                "recommended_profile" -> R.plurals.common_count_recommended_profiles
                "diamonds" -> R.plurals.common_count_diamonds
                else -> null
            }

        /**
         * Delegates to EndlessFeatures using the same feature key as the plural lookup.
         */
        @get:DrawableRes
        val icon: Int
            get() = EndlessFeatures.getFeatureIcon(feature)

        @get:DrawableRes
        val background: Int
            get() = EndlessFeatures.getFeatureBackground(feature)

        val featureCount: Int
            get() = kotlin.math.abs(endCount - startCount)
    }

    /**
     * All resources here are fixed. Only the count varies, and it is taken directly from
     * "currentCount" with no difference computed.
     */
    @Keep
    data class ExperienceJoinSpentInApp(
        @SerializedName("type") val type: String,
        @SerializedName("k") val feature: String,
        @SerializedName("currentCount") val count: Int
    ) : InApp() {

        @get:StringRes
        val titleStringRes: Int
            get() = R.string.inapp_you_use

        @get:StringRes
        val subtitleStringRes: Int
            get() = R.string.discovery_join_in_app_text


        @get:DrawableRes
        val icon: Int
            get() = R.drawable.ic_experience

        @get:DrawableRes
        val background: Int
            get() = R.drawable.circle_indicator

        val featureCount: Int
            get() = count
    }

    @Keep
    data class VideoCallIncoming(
        @SerializedName("type") val type: String?,
        @SerializedName("r") val receiverId: Long?,
        @SerializedName("s") val senderId: Long?,
        @SerializedName("p") val picture: String?,
        @SerializedName("n") val name: String?,
        @SerializedName("channelID") val channelID: String?,
    ) : InApp() {

        /**
         * Checks only the four fields that toReceiver dereferences; receiverId and type may still
         * be null on a valid call.
         */
        fun isValid(): Boolean =
            senderId != null && channelID != null && name != null && picture != null

        /** The caller of an incoming call; null when the call is not valid. */
        fun toReceiver(): Receiver? =
            if (isValid()) Receiver(name!!, senderId!!, picture!!, channelID) else null
    }

    /**
     * Carries its deeplink already parsed as DeeplinkResponse plus a separate deeplinkUrl, which
     * is why parseDeepLink returns early for this variant.
     */
    @Keep
    data class UniversalInApp(
        @SerializedName("type") val type: String,
        @SerializedName("r") val receiverId: Long?,
        @SerializedName("s") val senderId: Long?,
        @SerializedName("n") val title: String?,
        @SerializedName("m") val message: String?,
        @SerializedName("p") val picture: String?,
        @SerializedName("deeplink") val deepLink: DeeplinkResponse?,
        @SerializedName("deeplinkUrl") val deeplinkUrl: String?,
        @SerializedName("i") val icon: String?,
        @SerializedName("sound") @Sound val sound: String?,
    ) : InApp() {
        companion object {
            /**
             * This is the only public icon code; the others are used solely by inAppIconResId.
             */
            const val ICON_TYPE_SUCCESS = "success"
            private const val ICON_TYPE_FAIL = "fail"
            private const val ICON_TYPE_MEDIA = "media"
            private const val ICON_TYPE_TIMER_UPSALE = "timer_upsale"
            private const val ICON_TYPE_ATTENTION = "attention"
            private const val ICON_TYPE_BELL = "bell"
        }

        /**
         * A null or unrecognised icon code yields 0, meaning no drawable.
         */
        @get:DrawableRes
        val inAppIconResId: Int
            get() = when (icon) {
                ICON_TYPE_SUCCESS -> R.drawable.ic_inapp_success
                ICON_TYPE_FAIL -> R.drawable.ic_inapp_error
                ICON_TYPE_MEDIA -> R.drawable.ic_inapp_media
                ICON_TYPE_TIMER_UPSALE -> R.drawable.ic__timer_upsale_inapp
                ICON_TYPE_ATTENTION -> R.drawable.ic_inapp_warning
                ICON_TYPE_BELL -> R.drawable.ic_bell_filled
                else -> 0
            }


    }


    /**
     * The field is assigned before parseDeepLink runs because parseDeepLink reads jsonResponse.
     * Setting null clears the deeplink of the three receiving variants.
     */
    var jsonResponse: JSONObject? = null
        set(value) {
            field = value
            parseDeepLink()
        }

    // Builds a local deeplink from the raw "deeplink" payload and stores it on the in-apps that carry one.
    private fun parseDeepLink() {
        if (this is UniversalInApp) return
        // A String value is used as-is and a JSONObject value is converted to a local link; any
        // other JSON type, or a missing "deeplink" key, yields null.
        val deepLinkUrl = jsonResponse?.takeIf { it.has(DEEPLINK) }?.get(DEEPLINK)?.let {
            when (it) {
                is String -> it
                is JSONObject -> {
                    // An object without "key" produces no link at all.
                    if (it.has(DEEPLINK_KEY)) {
                        val key = it.getString(DEEPLINK_KEY)

                        // When data holds both ids, user_id is checked first and wins; story_id is
                        // consulted only when user_id is absent.
                        if (it.has(DEEPLINK_DATA) && it.optJSONObject(DEEPLINK_DATA) != null) {
                            val data = it.optJSONObject(DEEPLINK_DATA)
                            when {
                                data.has(DEEPLINK_DATA_USER_ID) -> {
                                    val userId = data.optLong(DEEPLINK_DATA_USER_ID, -1)
                                    if (key.contains(
                                            "peltaza://local",
                                            true
                                        ) && key.contains(DEEPLINK_DATA_USER_ID, true)
                                    ) Uri.parse(key)
                                    else Uri.parse("peltaza://local/$key?$DEEPLINK_DATA_USER_ID=${userId}&deepLinkType=$DEEPLINK_TYPE")
                                }

                                data.has(DEEPLINK_DATA_STORY_ID) -> {
                                    val storyId = data.optLong(DEEPLINK_DATA_STORY_ID, -1)
                                    if (key.contains(
                                            "peltaza://local",
                                            true
                                        ) && key.contains(DEEPLINK_DATA_STORY_ID, true)
                                    ) Uri.parse(key)
                                    else Uri.parse("peltaza://local/$key?$DEEPLINK_DATA_STORY_ID=${storyId}&deepLinkType=$DEEPLINK_TYPE")
                                }

                                else -> LocalDeeplinkHelper.createLocalLink(key, DEEPLINK_TYPE)
                            }.toString()
                        } else {
                            // Without a data object the link is built from the key alone.
                            LocalDeeplinkHelper.createLocalLink(key, DEEPLINK_TYPE).toString()
                        }
                    } else null
                }
                else -> null
            }
        }
        // Only these three variants store the result, overwriting any earlier deeplink, including
        // with null. The remaining variants ignore it.
        when (this) {
            is ActivityInApp -> deeplink = deepLinkUrl
            is SystemFeedBackInApp -> deeplink = deepLinkUrl
            is SystemInApp -> deeplink = deepLinkUrl
            is ProgressInApp, is UnblurTutorialInApp -> {}
            else -> {}
        }
    }

    /**
     * The constructor is protected and every setter is private, so instances are built and filled
     * reflectively by Gson and are read-only to other code.
     */
    class ProgressInApp protected constructor() : InApp() {
        @SerializedName("type")
        lateinit var type: String
            private set

        @SerializedName("m")
        var message: String? = null
            private set

        @SerializedName("progress")
        var progress: Float? = null
            private set

        @SerializedName("action")
        private var action: String? = null

        /**
         * Equality compares all four properties, so two progress updates differing only in action
         * are not equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProgressInApp) return false
            if (type != other.type) return false
            if (message != other.message) return false
            if (progress != other.progress) return false
            if (action != other.action) return false
            return true
        }

        /**
         * Combines the same four properties as equals with the usual 31 multiplier, so equal
         * objects hash alike.
         */
        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + (message?.hashCode() ?: 0)
            result = 31 * result + (progress?.hashCode() ?: 0)
            result = 31 * result + (action?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "ProgressInApp(type=$type, message=$message, progress=$progress, action=$action)"
    }

    /**
     * Follows the same pattern as ProgressInApp: a protected constructor, private setters and
     * Gson-filled properties, with swipesAmount in place of message and progress.
     */
    class UnblurTutorialInApp protected constructor() : InApp() {
        @SerializedName("type")
        lateinit var type: String
            private set

        @SerializedName("swipesAmount")
        var swipesAmount: Int? = null
            private set

        @SerializedName("action")
        private var action: String? = null

        /**
         * Compares type, swipesAmount and the private action.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UnblurTutorialInApp) return false
            if (type != other.type) return false
            if (swipesAmount != other.swipesAmount) return false
            if (action != other.action) return false
            return true
        }

        /**
         * Hashes the same three properties that equals compares.
         */
        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + (swipesAmount?.hashCode() ?: 0)
            result = 31 * result + (action?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "UnblurTutorialInApp(type=$type, swipesAmount=$swipesAmount, action=$action)"
    }

    /**
     * A marker for String sound fields. MUTUAL is its only constant and the only value
     * getSoundResId maps to a resource.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @Keep
    annotation class Sound {
        companion object {
            const val MUTUAL = "mutual"
        }
    }
}
