/*
 * Holds one user profile: fields filled from JSON through the Gson `SerializedName` annotations,
 * carried between Android components as a Parcelable, and mapped into the `FullProfileEntity`,
 * `LiveCoverEntity` and `ProfileMood` types by the extension functions at the end. Only part of
 * the fields travel through a Parcel, and the parcel constructor must read them in exactly the
 * order `writeToParcel` writes them. `genderType` is not a plain field: its getter derives the
 * value from `gender` and `genderValue`. The companion factories build a partial user from a
 * `UserCard` or `SimpleUser`. The private string helpers turn the button strings into the booleans
 * used by `Buttons`.
 */
package com.peltaza.app.data.model.pojo.user

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.Keep
import com.peltaza.app.badge.AccentBadgesResponse
import com.peltaza.app.badge.AccentBadgesTopResponse
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.owner.remote.LiveCoverResponse
import com.peltaza.app.profile.data.remote.InfoInterestTag
import com.peltaza.app.profile.data.remote.InfoTag
import com.peltaza.app.profile.data.remote.SocialAccounts
import com.peltaza.app.profile.data.remote.UserButtonsResponse
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.profileanswers.remote.reponse.UserAnswerResponse
import com.peltaza.app.common.data.model.SocialAccount
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.remote.LiveCoverModerationStatus
import com.peltaza.app.profile.data.local.AdditionalInfo
import com.peltaza.app.profile.data.local.Buttons
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.local.GeoInformation
import com.peltaza.app.profile.data.local.ProfileMood
import com.peltaza.app.profile.data.photo.LiveCoverEntity
import com.peltaza.app.profileanswers.entity.toProfileAnswer
import com.google.gson.annotations.SerializedName
import java.util.Locale
import kotlin.jvm.JvmField

/**
 * The primary constructor takes no arguments; the secondary constructors and the companion
 * factories call it and then assign fields one by one.
 */
@Keep
open class User() : Parcelable {

    /**
     * Holds the compatibility score block; the four nullable ints keep null distinct from zero
     * when parcelled.
     */
    data class Compatibility(
        @SerializedName("blink") val blink: Boolean = false,
        @SerializedName("action") val action: String?,
        @SerializedName("value") var value: Int?,
        @SerializedName("current") var current: Int?,
        @SerializedName("total") val total: Int?,
        var compatibilityState: Int? // STATE_NEED_REQUIRED(1) / STATE_ALL_ANSWERED(2) / STATE_NEED_ADDITIONAL(3)
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Each nullable Int is written as a presence flag and then the value, or as flag 0 alone.
         * For example, value=72 and current=null write 1, 72, 0, so `createFromParcel` must check
         * the flag before every read.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (blink) 1 else 0)
            dest.writeString(action)
            if(value == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(value!!)
            }
            if (current == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(current!!)
            }
            if (total == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(total!!)
            }
            if (compatibilityState == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(compatibilityState!!)
            }
        }

        companion object {
            const val STATE_NEED_REQUIRED = 1
            const val STATE_ALL_ANSWERED = 2
            const val STATE_NEED_ADDITIONAL = 3

            @JvmField
            val CREATOR = object : Parcelable.Creator<Compatibility> {
                override fun createFromParcel(source: Parcel): Compatibility {
                    // Reads the flags and values in the same order `writeToParcel` wrote them;
                    // reordering either side shifts every later field.
                    return Compatibility(
                        source.readInt() != 0, // blink
                        source.readString(), // action
                        if (source.readInt() != 0) source.readInt() else null, // value
                        if (source.readInt() != 0) source.readInt() else null, // current
                        if (source.readInt() != 0) source.readInt() else null, // total
                        if (source.readInt() != 0) source.readInt() else null // compatibilityState
                    )
                }

                override fun newArray(size: Int): Array<Compatibility?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Not written to the Parcel; it only reaches storage through `toFullProfileEntity`.
     */
    @SerializedName("liveCover")
    var liveCover: LiveCoverResponse? = null
        private set

    companion object {
        /**
         * Builds a partial user from a feed card. Of the card's first badge row, only the first
         * badge is kept. `current`, `total` and `compatibilityState` are left null, so
         * `compatibility()` later falls back to 0, 40 and 1 for them.
         */
        fun fromCardUser(userCard: UserCard): User {
            return User().apply {
                id = userCard.id
                // `gender` and `genderValue` stay unset here, so the `genderType` getter returns
                // this stored value instead of deriving one.
                genderType = userCard.getGenderType()
                name = userCard.name
                avatar = userCard.avatar
                age = userCard.age
                geoCity = userCard.geoCity
                geoState = userCard.geoState
                // The list is copied, so adding or removing photos on this user does not change
                // the card's list.
                photos = ArrayList(userCard.photos)

                userCard.accentBadgesResponse?.let { accentBadgesResponse ->
                    accentBadgesResponse.badgesRow.firstOrNull()?.let {
                        this.accentBadgesResponse = AccentBadgesResponse(listOf(it))
                    }
                }

                userCard.compatibility?.let {
                    compatibility = Compatibility(
                        blink = it.blink,
                        action = it.action,
                        value = it.value,
                        current = null,
                        total = null,
                        compatibilityState = null
                    )
                }
            }
        }

        /**
         * Only the small-size URL (`urlS`) of the avatar is filled, since `SimpleUser` carries a
         * single image string.
         */
        fun fromSimpleUser(simpleUser : SimpleUser) : User {
            return User().apply {
                id = simpleUser.id
                avatar = Image().apply { urlS = simpleUser.image }
                name = simpleUser.name
                isOnline = simpleUser.isOnline
                genderType = simpleUser.gender
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<User> {
            override fun createFromParcel(source: Parcel): User {
                return User(source)
            }

            override fun newArray(size: Int): Array<User?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(id : Long) : this() {
        this.id = id
    }

    /**
     * Reads the fields in the exact order `writeToParcel` writes them; a field added on one side
     * must be added at the same position on the other. Fields not listed here keep their defaults
     * after a round trip, for example `photos` comes back empty and `lastTs` comes back 0.
     */
    constructor(source: Parcel) : this() {
        about = source.readString()
        geoState = source.readString()
        gender = source.readString()
        genderValue = source.readInt()
        isOnline = source.readByte() != 0.toByte()
        avatar = source.readParcelable(Image::class.java.classLoader)
        geoCity = source.readString()
        isMatched = source.readByte() != 0.toByte()     // isMutual
        name = source.readString()
        id = source.readLong()
        age = source.readInt()
        isLiked = source.readByte() != 0.toByte()
        isBlacklisted = source.readByte() != 0.toByte()
        isChatReqAllowed = source.readByte() != 0.toByte()
        isLikedYou = source.readByte() != 0.toByte()
        isStealthEnabled = source.readByte() != 0.toByte()
        isSuspended = source.readByte() != 0.toByte()
        isSupport = source.readByte() != 0.toByte()
        // Falls back to a fresh `Verification` so the non-null field stays non-null.
        verifications = source.readParcelable(Verification::class.java.classLoader) ?: Verification()
        // `writeToParcel` stores a null `showAddInfoButton` as -1, so after a round trip the value
        // is -1 rather than null.
        showAddInfoButton = source.readInt()
        buttons = source.readParcelable(UserButtonsResponse::class.java.classLoader)
        accentBadgesResponse = source.readParcelable(AccentBadgesResponse::class.java.classLoader)
    }

    /**
     * The getter multiplies the stored value by 1000, so a stored 1500 reads as 1500000;
     * `toFullProfileEntity` copies this multiplied value.
     */
    var lastTs : Long = 0
        get() = field * 1000
        private set
    var gender : String? = null
    @SerializedName("genderValue", alternate = ["gender_value"])
    var genderValue : Int = -1
    var isOnline: Boolean = false
    var isLiked: Boolean = false
    var isBlacklisted: Boolean = false
    var isChatReqAllowed: Boolean = false
    var isStealthEnabled: Boolean = false
    var isSuspended: Boolean = false
    var isSupport: Boolean = false
    var name: String? = null
    var id: Long = 0
    var age: Int = 0
    var socialAccounts: SocialAccounts? = null
    var about: String? = null
    var geoCity: String? = null
    var geoState: String? = null
    var avatar: Image? = null
    /**
     * Not parcelled, so a user rebuilt from a Parcel has an empty list here.
     */
    var photos: ArrayList<Image>? = ArrayList()
    var photosCount: Int? = null
        private set
    var infoTags: ArrayList<InfoTag> = ArrayList()
    @SerializedName("interestsBlock")
    var infoInterestsTag : InfoInterestTag? = null

    @SerializedName("isMutual")
    var isMatched: Boolean = false

    @SerializedName("isLike")
    var isLikedYou: Boolean = false

    var isBanned : Boolean = false

    @SerializedName("isProduct",alternate = ["is_product"])
    var isProduct = false
        private set

    var verifications = Verification()

    @SerializedName("showAddInfoButton")
    var showAddInfoButton: Int? = null

    @SerializedName("buttons")
    var buttons: UserButtonsResponse? = null

    @SerializedName("accentBadges")
    var accentBadgesResponse: AccentBadgesResponse? = null

    @SerializedName("accentBadgesTop")
    var accentBadgesTop: AccentBadgesTopResponse? = null
        private set

    @SerializedName("profileAnswers")
    var profileAnswers: UserAnswerResponse? = null
        private set

    var compatibility: Compatibility? = null

    @SerializedName("streamId")
    var streamId: Long? = null
        private set

    var storiesCount: Int = 0

    @Keep
    data class Mood(
        @SerializedName("key") val key: String? = null,
        @SerializedName("emoji") val emoji: String? = null,
        @SerializedName("color") val color: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("text") val text: String? = null,
        @SerializedName("description") val description: String,
        @SerializedName("btnTitle") val btnTitle: String? = null
    )

    @SerializedName("mood")
    var mood: Mood? = null
        private set

    // Reads are derived from gender/genderValue; the stored value is used when both are unset
    var genderType: Gender = Gender.NONE
        get() = if (TextUtils.isEmpty(gender) && genderValue == -1) {
            field
        } else try {
            // When either gender input is set, the enum is looked up by `genderValue`. A missing
            // match makes `!!` throw, the inputs and the exception are logged, and the string is
            // matched instead. For example, gender="Female" with genderValue=-1 finds no enum
            // entry and then yields FEMALE through the lowercase match. `toFullProfileEntity` does
            // its own lookup on `genderValue` alone, without this string fallback.
            Gender.values().find { it.type == genderValue }!!
        } catch (e: Exception) {
            AnalyticsLogger.log(
                mapOf(
                    "user_id" to id,
                    "gender" to gender,
                    "gender_value" to genderValue
                ).toString()
            )
            AnalyticsLogger.logException(e)
            when (gender?.lowercase(Locale.getDefault())) {
                "male" -> Gender.MALE
                "female" -> Gender.FEMALE
                "non-binary" -> Gender.NON_BINARY
                else -> Gender.NONE
            }
        }

    /**
     * Both a missing stream id and 0 mean the user is not streaming.
     */
    fun isLiveOnStream(): Boolean {
        return streamId != null && streamId != 0L
    }

    fun isStoryLoad(): Boolean {
        return storiesCount != 0
    }

    /**
     * Compares a fixed set of fields only. `isSuspended`, `isSupport`, `buttons`, the badges,
     * `compatibility`, `mood` and the other fields not listed do not affect equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as User

        if (about != other.about) return false
        if (geoState != other.geoState) return false
        if (gender != other.gender) return false
        if (isOnline != other.isOnline) return false
        if (avatar != other.avatar) return false
        if (geoCity != other.geoCity) return false
        if (photos != other.photos) return false
        if (isMatched != other.isMatched) return false
        if (name != other.name) return false
        if (id != other.id) return false
        if (age != other.age) return false
        if (isLiked != other.isLiked) return false
        if (isBlacklisted != other.isBlacklisted) return false
        if (isChatReqAllowed != other.isChatReqAllowed) return false
        if (isLikedYou != other.isLikedYou) return false
        if (verifications != other.verifications) return false
        if (isStealthEnabled != other.isStealthEnabled) return false
        if (showAddInfoButton != other.showAddInfoButton) return false

        return true
    }

    /**
     * Uses only fields that `equals` also compares, so equal users always get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = gender?.hashCode() ?: 0
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (photos?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + age
        return result
    }

    /**
     * Prints only the id and the like and match flags.
     */
    override fun toString(): String {
        return "User{" +
                "id=$id, " +
                "isMatched=$isMatched, " +
                "isLiked=$isLiked, " +
                "isLikedYou=$isLikedYou" +
                "}"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans go out as single bytes (1 or 0). Nullable parcelables are passed straight to
     * `writeParcelable`, and the parcel constructor reads them back with the matching class
     * loaders.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(about)
        dest.writeString(geoState)
        dest.writeString(gender)
        dest.writeInt(genderValue)

        dest.writeByte((if (isOnline) 1 else 0).toByte())
        dest.writeParcelable(avatar, flags)
        dest.writeString(geoCity)
        dest.writeByte((if (isMatched) 1 else 0).toByte())
        dest.writeString(name)
        dest.writeLong(id)
        dest.writeInt(age)

        dest.writeByte((if (isLiked) 1 else 0).toByte())
        dest.writeByte((if (isBlacklisted) 1 else 0).toByte())
        dest.writeByte((if (isChatReqAllowed) 1 else 0).toByte())
        dest.writeByte((if (isLikedYou) 1 else 0).toByte())
        dest.writeByte((if (isStealthEnabled) 1 else 0).toByte())
        dest.writeByte((if (isSuspended) 1 else 0).toByte())
        dest.writeByte((if (isSupport) 1 else 0).toByte())

        dest.writeParcelable(verifications, flags)
        // Null is written as -1, because `writeInt` cannot carry null.
        dest.writeInt(showAddInfoButton ?: -1)
        dest.writeParcelable(buttons, flags)
        dest.writeParcelable(accentBadgesResponse, flags)
    }

    /**
     * `validate` always passes, whatever the name and visibility are.
     */
    @Keep
    data class Snap(
        var name: String? = null,
        var visibility: Int
    ) : BaseModel() {
        override fun validate() = true
    }
}

/**
 * Returns null when the user has no buttons block. Otherwise each flag is derived from its string
 * through the helpers at the end of the file, and `chatRequest` is read from the `thread` string,
 * the same one that drives `thread`.
 */
private fun toButtons(user: User,): Buttons? = user.buttons?.run {
    Buttons(
        like = like.isVisible(),
        thread = thread.isVisible(),
        videoCall = videoCall.isVisible(),
        chatRequest = thread.isChatRequest(),
        majorCrush = majorCrush.isMajorCrush(),
    )
}

/**
 * Missing values fall back to current 0, total 40, and state 1 (`STATE_NEED_REQUIRED`). Returns
 * null only when the whole compatibility block is absent.
 */
fun User.compatibility(): OwnerUserEntity.CompatibilityInfo? =
    compatibility?.run {
        OwnerUserEntity.CompatibilityInfo(
            current = current ?: 0,
            total = total ?: 40,
            compatibilityState = compatibilityState ?: 1
        )
    }

/**
 * birthDay is always -1 here, updatedAt is the mapping time, and avatarId is -1 when there is
 * no avatar.
 */
fun User.toFullProfileEntity() = FullProfileEntity(
    id = this.id,
    name = this.name ?: "",
    about = this.about ?: "",
    gender = Gender.values().find { it.type == this.genderValue } ?: Gender.NONE,
    birthDay = -1,
    age = this.age,
    geo = if (geoCity == null && geoState == null) null else GeoInformation(geoCity ?: "", geoState ?: ""),
    online = isOnline,
    matched = isMatched,
    liked = isLiked,
    likedMe = isLikedYou,
    info = AdditionalInfo(
        suspended = this.isSuspended,
        support = this.isSupport,
        inBlackList = this.isBlacklisted,
        chatRequestAllowed = this.isChatReqAllowed,
        isStealthEnabled = this.isStealthEnabled
    ),
    buttons = toButtons(this),
    // -1 when there is no compatibility block at all, 0 when it has no value
    compatibilityPercent = if (compatibility == null) -1 else compatibility?.value ?: 0,
    infoTags = this.infoTags,
    infoInterestsTag = this.infoInterestsTag ?: InfoInterestTag("", emptyList()),
    verification = verifications,
    instagram = this.socialAccounts?.run {
        // When `socialAccounts` or its instagram entry is missing, the result is an invisible
        // account with no name rather than null.
        SocialAccount(
            isVisible = instagram?.isVisible ?: false,
            accountName = instagram?.accountName,
        )
    } ?: SocialAccount(false, null),
    badges = this.accentBadgesResponse,
    topBadges = this.accentBadgesTop,
    lastTsOnline = this.lastTs,
    updatedAt = System.currentTimeMillis(),
    avatarUrl = this.avatar?.imagePlease() ?: "",
    avatarId = avatar?.id ?: -1,
    isStoryLoad = storiesCount != 0,
    completeInfoBtn = when (showAddInfoButton) {
        // Only 1 and 2 select a section; null, the -1 left by a Parcel round trip, and any other
        // number give no button.
        1 -> OwnerUserEntity.CompleteInfoBtnSection.INFO
        2 -> OwnerUserEntity.CompleteInfoBtnSection.ABOUT
        else -> null
    },
    profileAnswers = this.profileAnswers?.toProfileAnswer(),
    topGifts = null,
    mood = this.mood?.toProfileMood(),
    liveCover = this.liveCover?.toLiveCoverDatabase(),
    isProduct = this.isProduct,
    profileExperiences = null
)

/**
 * moderation is 1 when there is no moderation value or getByStatus yields null; missing URLs
 * become empty strings.
 */
fun LiveCoverResponse.toLiveCoverDatabase() = LiveCoverEntity(
    videoUrl = videoUrl ?: "",
    previewUrl = previewUrl ?: "",
    enabled = enabled,
    moderation = moderation?.getByStatus(moderation ?: LiveCoverModerationStatus.PENDING)
        ?: 1,
)

/**
 * Every null field becomes an empty string, so the stored mood has no null text.
 */
fun User.Mood.toProfileMood() = ProfileMood(
    key = this.key ?: "",
    emoji = this.emoji ?: "",
    color = this.color ?: "",
    title = this.title ?: "",
    text = this.text ?: "",
    description = this.description ?: "",
    btnTitle = this.btnTitle ?: ""
)

/**
 * True for any non-blank value other than "invisible", compared ignoring case: "Visible" gives
 * true, while "INVISIBLE", blank or null give false.
 */
private fun String?.isVisible() = this.isNullOrBlank().not() && this.equals("invisible", true).not()
/**
 * Unlike `isVisible`, this and `isChatRequest` need an exact match ignoring case, so any other
 * non-blank value gives false.
 */
private fun String?.isMajorCrush() =
    this.isNullOrBlank().not() && this.equals("majorCrush", true)
private fun String?.isChatRequest() =
    this.isNullOrBlank().not() && this.equals("chat_request", true)
