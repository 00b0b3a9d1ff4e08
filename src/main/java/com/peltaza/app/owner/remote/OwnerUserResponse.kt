/*
 * Holds the signed-in owner's profile as Gson builds it from a server JSON object, with
 * `@SerializedName` mapping wire keys onto Kotlin property names. The same class is `Parcelable`,
 * so a profile can be written into an Android `Parcel` and rebuilt from it. `writeToParcel` and
 * the `Parcel` constructor must read and write the same fields in the same order. Fields the two
 * leave out come back at their default values after a round trip. Helper methods turn raw wire
 * values into app values: seconds become milliseconds, gender codes become `Gender`, and `vipTo`
 * is checked against the server-adjusted clock. Nested classes model JSON sub-objects and the
 * button-action strings.
 */
package com.peltaza.app.owner.remote

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.Keep
import com.peltaza.app.badge.AccentBadgesResponse
import com.peltaza.app.badge.AccentBadgesTopResponse
import com.peltaza.app.boost.remote.response.UserHandyBoostStateResponse
import com.peltaza.app.common.data.model.AvatarResponse
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.utils.AppServerDate
import com.peltaza.app.experienceV2.remote.response.profile.ProfileExperienceResponse
import com.peltaza.app.gifts.remote.ProfileGiftItemResponse
import com.peltaza.app.owner.PersonalizedPromo
import com.peltaza.app.profile.data.remote.CompatibilityResponse
import com.peltaza.app.profile.data.remote.InfoInterestTag
import com.peltaza.app.profile.data.remote.InfoTag
import com.peltaza.app.profile.data.remote.SocialAccounts
import com.peltaza.app.profile.data.remote.UserExperienceResponse
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.profileanswers.remote.reponse.UserAnswerResponse
import com.google.gson.annotations.SerializedName
import java.util.Locale

@Keep
class OwnerUserResponse() : Parcelable {

    var id = 0L
    /**
     * The JSON key `isMutual` fills `isMatched`, and the key `isLike` further down fills
     * `isLikedYou`, not `isLiked`. Go by these annotations when tracing a flag back to the
     * payload.
     */
    @SerializedName("isMutual")
    var isMatched = false
    var isLiked = false
    @SerializedName("isLike")
    var isLikedYou = false
    var isOnline = false
    var isBlacklisted = false
    var isChatReqAllowed = false
    var isSuspended = false
    var isSupport = false
    /**
     * Defaults to true, so a payload without this key still counts as enabled. It is carried
     * through the parcel.
     */
    internal var isStoriesOnFinder = true

    var photos: ArrayList<AvatarResponse>? = ArrayList()
    var avatar: AvatarResponse? = null

    /**
     * This is a `val` but has no constructor parameter, so only Gson's reflective field writes can
     * give it a value other than null. `showDiamondsPage` and `liveCover` work the same way.
     */
    val photosCount: Int? = null
    var name: String? = null
    var about: String? = null
    var age = 0
    var gender: String? = null
    var chatSalt: String? = null
    private var genderType = Gender.NONE

    fun setGenderType(value: Gender) {
        genderType = value
    }

    var geoCity: String? = null
    var geoState: String? = null
    var birthDate: String? = null
    var isBanned = false
    var prompt: Prompt? = null
    @SerializedName("interestsBlock")
    var infoInterestsTags: InfoInterestTag? = null
    var socialAccounts: SocialAccounts? = null
    @SerializedName("experience")
    var userExperience: UserExperienceResponse? = null
    private set
    var compatibility: CompatibilityResponse? = null
    @SerializedName("interestsCategories")
    var interestCategories: List<InterestCategories>? = null
    private set
    @SerializedName("experiences")
    var experiences: ProfileExperienceResponse? = null
    private set
    @SerializedName("joinedExperiences")
    var joinedExperiences: ProfileExperienceResponse? = null
    private set
    @SerializedName("accentBadgesTop")
    var accentTopBadgesResponse: AccentBadgesTopResponse? = null
    var infoTags = ArrayList<InfoTag>()
    var verifications = Verification()

    /**
     * Holds a Unix time in seconds as sent by the server, and `getLastTs` scales it to
     * milliseconds. For example, 1_700_000_000 is returned as 1_700_000_000_000.
     */
    private var lastTs = 0L

    fun getLastTs() = lastTs * 1000

    var lookingForGender = ArrayList<Int>()

    var storiesCount = 0

    @SerializedName("photoLimitViewer")
    private var photoLimitViewer: PhotoLimitViewer? = null

    // The parsed value is not exposed: always null.
    internal fun getPhotoLimitViewer(): PhotoLimitViewer? = null

    internal fun setPhotoLimitViewer(viewer: PhotoLimitViewer?) {}

    @SerializedName("boostSubscription")
    var boostSubscription: Boolean? = false

    @SerializedName("boost")
    var boost: UserHandyBoostStateResponse? = null

    @SerializedName("counters")
    var counters: Counters? = null
    private set

    @SerializedName("streams")
    internal var streamerInfo: StreamerInfo? = null
    private set

    @SerializedName("profileGifts")
    internal var topGifts: List<ProfileGiftItemResponse>? = null
    private set

    @SerializedName("explicitFilterEnabled")
    var explicitFilterEnabled: Boolean? = null
    private set

    @SerializedName("showDiamondsPage")
    val showDiamondsPage: Boolean? = false

    @SerializedName("directFeatureFlowTo")
    var directFeatureFlowTo: Long? = null

    /**
     * Returns `NONE` straight away only when both sources are empty: a null or empty `gender`
     * string and the sentinel `genderValue` of -1. Otherwise the numeric code is tried first and
     * the string second.
     */
    fun getGenderType(): Gender {
        if (TextUtils.isEmpty(gender) && genderValue == -1) {
            return Gender.NONE
        }
        return try {
            // If no `Gender` constant has a `type` equal to `genderValue`, `find` yields null and
            // the cast throws. The catch block then falls back to the text value.
            Gender.values().find { it.type == genderValue } as Gender
        } catch (e: Exception) {
            // Lowercases with the device's default locale before matching. So "Female" maps to
            // `FEMALE`, and any unrecognised text maps to `NONE`.
            when(gender?.lowercase(Locale.getDefault())) {
                "male" -> Gender.MALE
                "female" -> Gender.FEMALE
                "non-binary" -> Gender.NON_BINARY
                else -> Gender.NONE
            }
        }
    }

    /**
     * Turns the numeric preference list into one `Gender`. [2] gives `FEMALE` and [1, 3] gives
     * `OTHER`. An empty list, or a single code outside 1–3 such as [7], falls back to the owner's
     * own gender from `getGenderType`.
     */
    fun getLookingForGenderType(): Gender {
        return if (lookingForGender.isNotEmpty()) {
            if (lookingForGender.size == 1) {
                when (lookingForGender.firstOrNull()) {
                    1 -> Gender.MALE
                    2 -> Gender.FEMALE
                    3 -> Gender.NON_BINARY
                    else -> getGenderType()
                }
            } else {
                Gender.OTHER
            }
        } else {
            getGenderType()
        }
    }

    /**
     * True for any non-zero count, so a negative value also counts as having stories.
     */
    fun isStoryLoad(): Boolean {
        return storiesCount != 0
    }

    /**
     * Accepts either `genderValue` or `gender_value` from the JSON. -1 means absent, and
     * `getGenderType` relies on that sentinel.
     */
    @SerializedName(value = "genderValue", alternate = ["gender_value"])
    var genderValue: Int = -1

    internal var newReactionsCount: Int? = 0

    @SerializedName("showAddInfoButton")
    var showAddInfoButton: Int? = null

    @SerializedName("hideAvatarAddButton")
    internal var hideAvatarAddButton = false
    private set

    @SerializedName("showOnlineIcon")
    var showOnlineIcon = false
    private set

    /**
     * Builds an otherwise default profile that carries only an id. `equals` and `hashCode` still
     * compare the remaining fields at their defaults.
     */
    constructor(id: Long) : this() {
        this.id = id
    }

    @SerializedName("profileProgress")
    var profileProgress: Int = 0

    @SerializedName("completeProfileSectionShowPercent")
    var completeProfileSectionShowPercent: Boolean = true

    /**
     * Any value below 100 counts as incomplete, including negative values. A value above 100
     * counts as complete.
     */
    fun notCompletedProfile(): Boolean = profileProgress < 100

    internal var vipTo = 0L

    /**
     * `vipTo` is in seconds, so it is scaled to milliseconds and compared with the local clock
     * shifted by `AppServerDate.diff`. For example, `vipTo` = 1_700_000_000 stays VIP while now
     * plus diff is at most 1_700_000_000_000 ms. An expiry exactly equal to that adjusted time
     * still returns true.
     */
    fun isVip(): Boolean = vipTo * 1000 >= System.currentTimeMillis() + AppServerDate.diff

    /**
     * Defaults to "none", and the parcel constructor restores "none" when the stored string is
     * null.
     */
    @SerializedName("subscribeState")
    internal var subscribeState: String = "none"

    internal var isStealthEnabled = false

    internal var visitors: Visitors? = null
    private set

    @SerializedName("personalizedPromo") internal var personalizedPromo: PersonalizedPromo? = null
    private set

    @SerializedName("personalizedPromoList") var personalizedPromoList: List<PersonalizedPromo>? = null
    private set

    @SerializedName("profileAnswers") var profileAnswers: UserAnswerResponse? = null
    private set

    /**
     * Mirrors a small JSON object. Equality and hashing use both of its fields.
     */
    class Visitors {

        @SerializedName("show")
        var isShow: Boolean = false
            private set

        @SerializedName("count")
        var count: Int = 0
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Visitors) return false

            if (isShow != other.isShow) return false
            if (count != other.count) return false

            return true
        }

        override fun hashCode(): Int {
            // Encodes the flag as 1 or 0 and folds in the count with the usual 31 multiplier. For
            // example, show = true and count = 4 gives 31 + 4 = 35.
            var result = if (isShow) 1 else 0
            result = 31 * result + count

            return result
        }

        override fun toString(): String {
            return "Visitors(isShow=$isShow, count=$count)"
        }
    }

    /**
     * Compares only a chosen subset of profile fields. Two profiles that differ only in fields
     * such as `photos`' neighbours `infoTags`, `counters` or `storiesCount` are still equal. Both
     * objects must have exactly this runtime class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as OwnerUserResponse

        if (about != other.about) return false
        if (geoState != other.geoState) return false
        if (gender != other.gender) return false
        if (isOnline != other.isOnline) return false
        if (avatar != other.avatar) return false
        if (geoCity != other.geoCity) return false
        if (birthDate != other.birthDate) return false
        if (photos != other.photos) return false
        if (isMatched != other.isMatched) return false
        if (name != other.name) return false
        if (id != other.id) return false
        if (chatSalt != other.chatSalt) return false
        if (age != other.age) return false
        if (isLiked != other.isLiked) return false
        if (isBlacklisted != other.isBlacklisted) return false
        if (isChatReqAllowed != other.isChatReqAllowed) return false
        if (isLikedYou != other.isLikedYou) return false
        if (prompt != other.prompt) return false
        if (verifications != other.verifications) return false
        if (vipTo != other.vipTo) return false
        if (isStealthEnabled != other.isStealthEnabled) return false
        if (showAddInfoButton != other.showAddInfoButton) return false

        return true
    }

    /**
     * Uses only fields that `equals` also compares, so equal objects always hash equally.
     * `avatar.hashCode()` and `photos.hashCode()` use Kotlin's nullable `hashCode` extension,
     * which yields 0 for null.
     */
    override fun hashCode(): Int {
        var result = gender?.hashCode() ?: 0
        result = 31 * result + avatar.hashCode()
        result = 31 * result + photos.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + age
        return result
    }

    override fun toString(): String {
        return "OwnerUserResponse{" +
                "id=" + id +
                ", isMatched=" + isMatched +
                ", isLiked=" + isLiked +
                ", isLikedYou=" + isLikedYou +
                '}'
    }

    /**
     * The write order here is the contract with the `Parcel` constructor. Adding, removing or
     * reordering a field on one side without the other shifts every later read. Booleans travel as
     * one byte each, 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(about)
        dest.writeString(geoState)
        dest.writeString(gender)
        dest.writeInt(genderValue)
        dest.writeByte(if (isOnline) 1.toByte() else 0.toByte())
        dest.writeParcelable(avatar, flags)
        dest.writeString(geoCity)
        dest.writeString(birthDate)
        dest.writeByte(if (isMatched) 1.toByte() else 0.toByte())
        dest.writeString(name)
        dest.writeLong(id)
        dest.writeString(chatSalt)
        dest.writeInt(age)
        dest.writeByte(if (isLiked) 1.toByte() else 0.toByte())
        dest.writeByte(if (isBlacklisted) 1.toByte() else 0.toByte())
        dest.writeByte(if (isChatReqAllowed) 1.toByte() else 0.toByte())
        dest.writeByte(if (isLikedYou) 1.toByte() else 0.toByte())
        dest.writeLong(vipTo)
        dest.writeByte(if (isStealthEnabled) 1.toByte() else 0.toByte())
        dest.writeByte(if (isSuspended) 1.toByte() else 0.toByte())
        dest.writeByte(if (isSupport) 1.toByte() else 0.toByte())
        dest.writeParcelable(verifications, flags)
        dest.writeString(subscribeState)
        dest.writeInt(profileProgress)
        dest.writeByte(if (isStoriesOnFinder) 1.toByte() else 0.toByte())
        // A null value is written as -1, so after a round trip `showAddInfoButton` reads back as
        // -1 rather than null.
        dest.writeInt(showAddInfoButton ?: -1)
        // Null and false are both written as 0, so a null `allowStream` comes back as false.
        dest.writeByte(if (allowStream == true) 1.toByte() else 0.toByte())
        dest.writeParcelable(accentBadgesResponse, flags)
        // A null value is written as 0L and read back as 0, not null.
        dest.writeLong(directFeatureFlowTo ?: 0L)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Maps each action to the lowercase string used for it on the wire. Read that string through
     * `action` rather than the constant name.
     */
    @Keep
    enum class ButtonAction(val action: String) {
        INVISIBLE("invisible"),
        LIKE("like"),
        CHAT_REQUEST("chat_request"),
        THREAD("thread"),
        WAVE("wave"),
        UNBLUR("unblur")
    }

    /**
     * Filled from the `streams` JSON object. The no-argument constructor runs the initializers, so
     * missing keys keep those defaults, such as 0 coins and a null `isVip`.
     */
    class StreamerInfo() {
        @SerializedName("coinsCount")
        val coins: Long = 0L
        @SerializedName("streamerDiamonds")
        val diamonds: Int = 0
        @SerializedName("viewerLevel")
        val viewerLevel: ViewerLevel? = null
        @SerializedName("isVip")
        private val isVip: Boolean? = null
        /**
         * Exposes the nullable flag from JSON unchanged: null means the key was absent, not false.
         */
        fun isVip(): Boolean? {
            return isVip
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StreamerInfo) return false

            if (coins != other.coins) return false
            if (diamonds != other.diamonds) return false
            if (viewerLevel != other.viewerLevel) return false
            if (isVip != other.isVip) return false

            return true
        }

        override fun hashCode(): Int {
            var result = coins.hashCode()
            result = 31 * result + diamonds
            result = 31 * result + (viewerLevel?.hashCode() ?: 0)
            result = 31 * result + (isVip?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "StreamerInfo(coins=$coins, diamonds=$diamonds, viewerLevel=$viewerLevel, isVip=$isVip)"
        }
    }

    class ViewerLevel() {
        /**
         * If the key is missing, the level keeps its initializer of 1, while every other counter
         * defaults to 0.
         */
        @SerializedName("currentLevel")
        val currentLevel = 1
        @SerializedName("maxLevel")
        val maxLevel = 0
        @SerializedName("currentExperience")
        val currentExperience = 0
        @SerializedName("nextLevelExperience")
        val nextLevelExperience = 0
        @SerializedName("unlockedAchievements")
        val unlockedAchievements = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ViewerLevel) return false

            if (currentLevel != other.currentLevel) return false
            if (maxLevel != other.maxLevel) return false
            if (currentExperience != other.currentExperience) return false
            if (nextLevelExperience != other.nextLevelExperience) return false
            if (unlockedAchievements != other.unlockedAchievements) return false

            return true
        }

        override fun hashCode(): Int {
            var result = currentLevel
            result = 31 * result + maxLevel
            result = 31 * result + currentExperience
            result = 31 * result + nextLevelExperience
            result = 31 * result + unlockedAchievements
            return result
        }

        override fun toString(): String {
            return "ViewerLevel(currentLevel=$currentLevel, maxLevel=$maxLevel, currentExperience=$currentExperience, nextLevelExperience=$nextLevelExperience, unlockedAchievements=$unlockedAchievements)"
        }
    }

    class PhotoLimitViewer

    /**
     * Each count is null when its key is absent, which is different from zero.
     */
    class Counters {
        @SerializedName("followers")
        val followers: Long? = null
        @SerializedName("following")
        val following: Long? = null
        @SerializedName("gifters")
        val gifters: Long? = null
    }

    /**
     * Both properties have defaults, so Kotlin emits a no-argument constructor, and Gson can
     * create instances whose absent keys keep null and 0.
     */
    @Keep
    data class InterestCategories(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("id")
        val id: Int? = 0
    )

    @SerializedName("liveCover")
    val liveCover: LiveCoverResponse? = null

    @SerializedName("allowStream")
    internal var allowStream: Boolean? = null

    @SerializedName("accentBadges")
    var accentBadgesResponse: AccentBadgesResponse? = null

    /**
     * Reads fields back in exactly the order `writeToParcel` wrote them. Any field not read here
     * keeps its property initializer.
     */
    constructor(parcel: Parcel) : this() {
        about = parcel.readString()
        geoState = parcel.readString()
        gender = parcel.readString()
        genderValue = parcel.readInt()
        isOnline = parcel.readByte() != 0.toByte()
        avatar = parcel.readParcelable(AvatarResponse::class.java.classLoader)
        geoCity = parcel.readString()
        birthDate = parcel.readString()
        isMatched = parcel.readByte() != 0.toByte()
        name = parcel.readString()
        id = parcel.readLong()
        chatSalt = parcel.readString()
        age = parcel.readInt()
        isLiked = parcel.readByte() != 0.toByte()
        isBlacklisted = parcel.readByte() != 0.toByte()
        isChatReqAllowed = parcel.readByte() != 0.toByte()
        isLikedYou = parcel.readByte() != 0.toByte()
        vipTo = parcel.readLong()
        isStealthEnabled = parcel.readByte() != 0.toByte()
        isSuspended = parcel.readByte() != 0.toByte()
        isSupport = parcel.readByte() != 0.toByte()
        // A null parcelled value is replaced with a fresh `Verification`, keeping the property
        // non-null.
        verifications = parcel.readParcelable(Verification::class.java.classLoader) ?: Verification()
        subscribeState = parcel.readString() ?: "none"
        profileProgress = parcel.readInt()
        isStoriesOnFinder = parcel.readByte() != 0.toByte()
        // Never yields null here, because the writer stores -1 for null.
        showAddInfoButton = parcel.readInt()
        allowStream = parcel.readByte() != 0.toByte()
        accentBadgesResponse = parcel.readParcelable(AccentBadgesResponse::class.java.classLoader)
        directFeatureFlowTo = parcel.readLong()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OwnerUserResponse> = object : Parcelable.Creator<OwnerUserResponse> {
            override fun createFromParcel(source: Parcel): OwnerUserResponse {
                return OwnerUserResponse(source)
            }

            override fun newArray(size: Int): Array<OwnerUserResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
