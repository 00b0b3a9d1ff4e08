/*
 * Holds one user's card as Gson fills it from JSON and lets the card pass between Android
 * components as a Parcelable. Most fields come only from JSON. The parcel carries just a core
 * subset: location, gender code, avatar, name, id, age, the two like flags, the missed-match flag
 * and social accounts. writeToParcel and the Parcel constructor must keep the same field order.
 * informationList turns the private infoList into icon-and-title rows, and the nested
 * Compatibility, FinderStory and AboutInfoItem types each write and read their own parcel format.
 */
package com.peltaza.app.data.model.pojo.finder

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.R
import com.peltaza.app.badge.AccentBadgesResponse
import com.peltaza.app.badge.AccentBadgesTopResponse
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.experienceV2.remote.response.profile.ProfileExperienceResponse
import com.peltaza.app.feature.icebreakers.remote.IceBreaker
import com.peltaza.app.gifts.remote.ProfileGiftItemResponse
import com.peltaza.app.profile.data.local.Buttons
import com.peltaza.app.profile.data.remote.InfoInterestTag
import com.peltaza.app.profile.data.remote.InfoTag
import com.peltaza.app.profile.data.remote.SocialAccounts
import com.peltaza.app.profileanswers.remote.reponse.UserAnswerResponse
import com.google.gson.annotations.SerializedName

@Keep
class UserCard() : BaseCard(), Parcelable {
    @SerializedName("about")
    var about: String? = null

    @SerializedName("accentBadges")
    var accentBadgesResponse: AccentBadgesResponse? = null
        /**
         * Private setters stop outside code from assigning these fields, while Gson still writes
         * the backing fields directly when it parses JSON.
         */
        private set

    @SerializedName("accentBadgesTop")
    var accentBadgesTop: AccentBadgesTopResponse? = null
        private set

    @SerializedName("birthDate")
    var birthDate: String? = null
        private set

    @SerializedName("compatibility")
    var compatibility: Compatibility? = null

    @SerializedName("icebreakers")
    var icebreakers: List<IceBreaker>? = null
        private set

    @SerializedName("interestsBlock")
    var infoInterestsTag: InfoInterestTag? = null
        private set

    @SerializedName("infoList")
    private var infoList: List<AboutInfoItem>? = null

    @SerializedName("infoTags")
    var infoTags: ArrayList<InfoTag>? = null
        private set

    @SerializedName("intro")
    var intro: String? = null
        private set

    @SerializedName("isVerified")
    var isVerified: Boolean = false
        private set

    @SerializedName("mood")
    var mood: User.Mood? = null
        private set

    @SerializedName("profileAnswers")
    var profileAnswers: UserAnswerResponse? = null
        private set

    @SerializedName("experiences")
    var profileExperiences: ProfileExperienceResponse? = null
        private set

    @SerializedName("showAddInfoButton")
    var showAddInfoButton: Int? = null
        private set

    var showFullInfo: Boolean = false

    @SerializedName("showInstagramPhotos")
    var showInstagramPhotos = false
        private set

    @SerializedName("storiesCount")
    var storiesCount: Int? = null
        private set

    @SerializedName("liveCover")
    var story: FinderStory? = null

    @SerializedName("subInfo")
    var subInfo: ArrayList<SubInfo>? = null

    @SerializedName("profileGifts")
    var topGifts: List<ProfileGiftItemResponse>? = null
        private set

    @SerializedName("userInterests")
    var userInterests: List<UserCardInterest>? = null
        private set

    @SerializedName("statuses")
    var userStatuses: List<UserCardStatus>? = null
        private set

    @SerializedName("verifications")
    var verifications: UserCardVerification? = null
        private set

    /**
     * Either JSON key fills this code. It stays at -1 when both keys are absent, and getGenderType
     * turns the code into a Gender.
     */
    @SerializedName(value = "genderValue", alternate = ["gender_value"])
    private var genderValue = -1

    @SerializedName("photos")
    var photos: List<Image> = listOf()

    @SerializedName("isMissedMatch")
    var _isMissedMatch: Boolean? = false

    @SerializedName("isOnline")
    val isOnline: Boolean? = _isMissedMatch

    @SerializedName("showSnapStories")
    val showSnapStories: Boolean? = isOnline

    /**
     * Built once, on first read, from infoList and then cached, so it reflects infoList as it
     * stood at that moment. For example, an item with type LOCATION and title "x" becomes a row
     * with the global-search icon and the text "x".
     */
    val informationList : List<FinderPhotoCardInfoItem>? by lazy {
        infoList?.mapNotNull { item ->
            val title = item.title ?: return@mapNotNull null
            when (item.type) {
                AboutInfoType.LOOKING_FOR -> FinderPhotoCardInfoItem(R.drawable.ic_feature_nearby_search, title)
                AboutInfoType.LOCATION -> FinderPhotoCardInfoItem(R.drawable.ic_feature_global_search, title)
                AboutInfoType.OCCUPATION -> FinderPhotoCardInfoItem(R.drawable.ic_profile_new_occupation, title)
                AboutInfoType.EDUCATION -> FinderPhotoCardInfoItem(R.drawable.ic_profile_new_education, title)
                AboutInfoType.ZODIAC -> FinderPhotoCardInfoItem(R.drawable.ic_common_zodiac, title)
                // The type is null when the JSON value matched none of the enum's serialized
                // names, because Gson's enum adapter yields null for unknown strings; such items
                // are dropped.
                null -> null
            }
        }
    }

    var buttons: Buttons = Buttons(true, false, false, false, true)
    @SerializedName("geoState")
    var geoState: String? = null

    @SerializedName("avatar")
    var avatar: Image? = null

    @SerializedName("geoCity")
    var geoCity: String? = null

    @SerializedName("name")
    var name: String? = null
    @SerializedName("id")
    var id: Long = 0

    @SerializedName("age")
    var age: Int = 0

    @SerializedName("isLiked")
    var isLiked: Boolean = false

    @SerializedName("isLike")
    var isLikedYou: Boolean = false

    @SerializedName("socialAccounts")
    var socialAccounts: SocialAccounts? = null

    /**
     * Reads values in exactly the order writeToParcel writes them. Every field not carried in the
     * parcel keeps its initializer default, for example photos stays empty and infoList stays
     * null.
     */
    constructor(parcel: Parcel) : this() {
        geoState = parcel.readString()
        genderValue = parcel.readInt()
        avatar = parcel.readParcelable(Image::class.java.classLoader)
        geoCity = parcel.readString()
        name = parcel.readString()
        id = parcel.readLong()
        age = parcel.readInt()
        isLiked = parcel.readByte() != 0.toByte()
        isLikedYou = parcel.readByte() != 0.toByte()
        // A null missed-match flag was written as 0, so after the round trip it arrives as false
        // rather than null.
        _isMissedMatch = parcel.readByte() != 0.toByte()
        socialAccounts = parcel.readParcelable(SocialAccounts::class.java.classLoader)
    }

    /**
     * Two cards are equal only when both name and id match. Two cards with id 5 but names "a" and
     * null are therefore unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }

        other as UserCard
        if (name != other.name) {
            return false
        }
        return id == other.id
    }

    override fun hashCode(): Int {
        // Mixes the same two fields that equals compares, so equal cards always share a hash code.
        var result = name?.hashCode() ?: 0
        result = 31 * result + id.hashCode()
        return result
    }

    /**
     * Returns the first Gender constant whose type equals genderValue, or Gender.NONE when none
     * matches.
     */
    fun getGenderType(): Gender = Gender.values().find { it.type == genderValue } ?: Gender.NONE

    /**
     * Treats a missing flag as false.
     */
    fun isMissedMatch(): Boolean = _isMissedMatch ?: false

    override fun toString(): String {
        return "UserCard(gender=${getGenderType().string()}, name=$name, id=$id, age=$age, isLiked=$isLiked, isLikedYou=$isLikedYou, subInfo=$subInfo, socialAccounts=$socialAccounts)"
    }

    /**
     * Android looks up this CREATOR to rebuild cards and arrays of cards from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<UserCard> {
        override fun createFromParcel(parcel: Parcel): UserCard {
            return UserCard(parcel)
        }

        override fun newArray(size: Int): Array<UserCard?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Booleans are written as single bytes (1 or 0), and the order here must stay in step with the
     * Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(geoState)
        parcel.writeInt(genderValue)
        parcel.writeParcelable(avatar, flags)
        parcel.writeString(geoCity)
        parcel.writeString(name)
        parcel.writeLong(id)
        parcel.writeInt(age)
        parcel.writeByte(if (isLiked) 1 else 0)
        parcel.writeByte(if (isLikedYou) 1 else 0)
        parcel.writeByte(if (_isMissedMatch == true) 1 else 0)
        parcel.writeParcelable(socialAccounts, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    data class Compatibility(
        val blink: Boolean = false,
        val action: String?,
        var value: Int?,
        val tooltip: Boolean = false
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Compatibility> {
            override fun createFromParcel(parcel: Parcel): Compatibility {
                // Kotlin evaluates the arguments left to right, so the reads follow the write
                // order: blink, action, presence flag with optional value, tooltip. A stored value
                // of 7 reads as the ints 1 and 7, while null reads as the single int 0.
                return Compatibility(
                    parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Compatibility?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (blink) 1 else 0)
            parcel.writeString(action)
            // A presence flag precedes the value; a missing value is written as the flag alone
            val value = this.value
            if (value == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(value)
            }
            parcel.writeInt(if (tooltip) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    data class FinderStory(
        val videoUrl: String,
        val previewUrl: String?
    ) : Parcelable {

        companion object CREATOR : Parcelable.Creator<FinderStory> {
            override fun createFromParcel(parcel: Parcel): FinderStory {
                // videoUrl is non-null and always written as a string, so the non-null assertion
                // holds for parcels made by writeToParcel.
                return FinderStory(parcel.readString()!!, parcel.readString())
            }

            override fun newArray(size: Int): Array<FinderStory?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(videoUrl)
            parcel.writeString(previewUrl)
        }
    }

    /**
     * The title defaults to an empty string, not null, when the item is built without one. Gson
     * may still set it to null from JSON.
     */
    class AboutInfoItem(
        @SerializedName("type")
        val type: AboutInfoType? = null,
        @SerializedName("title")
        val title: String? = ""
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A presence flag comes before the enum's constant name, so a null type takes a single
            // int.
            if (type == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(type.name)
            }
            parcel.writeString(title)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AboutInfoItem> {
            override fun createFromParcel(parcel: Parcel): AboutInfoItem {
                return AboutInfoItem(
                    parcel.readInt().let { if (it == 0) null else AboutInfoType.valueOf(parcel.readString()!!) },
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<AboutInfoItem?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * The serialized names map the JSON strings onto these constants during Gson parsing. Only
     * informationList gives each constant an icon.
     */
    enum class AboutInfoType {
        @SerializedName("occupation")
        OCCUPATION,

        @SerializedName("education")
        EDUCATION,

        @SerializedName("location")
        LOCATION,

        @SerializedName("looking_for")
        LOOKING_FOR,

        @SerializedName("zodiac_sign")
        ZODIAC,
    }
}
