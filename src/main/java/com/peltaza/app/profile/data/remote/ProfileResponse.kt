/*
 * Holds a user profile that Gson builds from the server's JSON, one property per SerializedName
 * key. Gson creates the object through the implicit no-argument constructor and then sets
 * properties by reflection. A key missing from the response leaves the starting value: null for
 * nullable properties, 0 for id and false for isProduct. Nested blocks such as verifications,
 * buttons and socialAccounts decode into their own model classes.
 */
package com.peltaza.app.profile.data.remote

import com.peltaza.app.badge.AccentBadgesResponse
import com.peltaza.app.badge.AccentBadgesTopResponse
import com.peltaza.app.common.data.model.AvatarResponse
import com.peltaza.app.experienceV2.remote.response.profile.ProfileExperienceResponse
import com.peltaza.app.gifts.remote.ProfileGiftItemResponse
import com.peltaza.app.owner.remote.LiveCoverResponse
import com.peltaza.app.profileanswers.remote.reponse.UserAnswerResponse
import com.google.gson.annotations.SerializedName

class ProfileResponse {

    /**
     * Starts at 0, so a response without an id yields 0 rather than null.
     */
    @SerializedName("id")
    var id: Long = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("gender")
    var genderStr: String? = null

    /**
     * Gson accepts either key, and if both appear in one object the one read last wins.
     */
    @SerializedName("genderValue", alternate = ["gender_value"])
    var genderValue: Int? = null

    @SerializedName("birthDate")
    var birthDate: String? = null

    @SerializedName("about")
    var about : String? = null

    /**
     * The JSON key is isMutual even though the property is named isMatched, and renaming the
     * property does not change the key Gson reads.
     */
    @SerializedName("isMutual")
    var isMatched: Boolean? = null

    @SerializedName("isLiked")
    var isLiked: Boolean? = null

    /**
     * Read from the isLike key, which is separate from isLiked above, so the two flags come from
     * different fields of the response.
     */
    @SerializedName("isLike")
    var isLikedYou: Boolean? = null

    @SerializedName("isChatReqAllowed")
    var isChatReqAllowed: Boolean? = null

    @SerializedName("isBlacklisted")
    var isBlacklisted: Boolean? = null

    @SerializedName("isOnline")
    var isOnline: Boolean? = null

    @SerializedName("age")
    var age: Int? = null

    @SerializedName("verifications")
    var verification: Verification? = null

    @SerializedName("buttons")
    var buttonsResponse: UserButtonsResponse? = null

    @SerializedName("photos")
    var photos: List<AvatarResponse>? = null

    @SerializedName("avatar")
    var avatar: AvatarResponse? = null

    @SerializedName("liveCover")
    var liveCover: LiveCoverResponse?= null

    @SerializedName("interestsBlock")
    var infoInterestsTags: InfoInterestTag? = null

    @SerializedName("infoTags")
    var infoTags: List<InfoTag>? = null

    @SerializedName("isSuspended")
    var isSuspended: Boolean? = null

    @SerializedName("socialAccounts")
    var socialAccounts: SocialAccounts? = null

    @SerializedName("geoState")
    var geoState: String? = null

    @SerializedName("geoCity")
    var geoCity: String? = null

    @SerializedName("storiesCount")
    var storiesCount: Int? = null

    @SerializedName("geoZipcode")
    var geoZipcode: String? = null

    @SerializedName("lastTs")
    var lastTs: Int? = null

    @SerializedName("experiences")
    var profileExperiences: ProfileExperienceResponse? = null

    @SerializedName("accentBadges")
    var accentBadgesResponse: AccentBadgesResponse? = null

    @SerializedName("accentBadgesTop")
    var accentTopBadgesResponse: AccentBadgesTopResponse? = null

    @SerializedName("isSupport")
    var isSupport : Boolean? = null

    /**
     * This is the only Boolean here that is not nullable, so an absent key keeps the false set
     * here.
     */
    @SerializedName("isProduct")
    var isProduct : Boolean = false

    @SerializedName("mood")
    var mood: ProfileMoodResponse? = null

    @SerializedName("profileGifts")
    var topGifts: List<ProfileGiftItemResponse>? = null

    @SerializedName("compatibility")
    var compatibility: CompatibilityResponse? = null

    @SerializedName("profileAnswers")
    var profileAnswers: UserAnswerResponse? = null

    /**
     * Kept as a nullable Int rather than a Boolean, and internal so it is visible only within this
     * module.
     */
    @SerializedName("showAddInfoButton")
    internal var showAddInfoButton: Int? = null
}
