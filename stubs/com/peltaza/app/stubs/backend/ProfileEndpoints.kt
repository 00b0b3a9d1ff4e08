// Stand-in for the app's server, which cannot be had: another user's profile and what one user does
// about another (ProfileService, BlackListService, ComplaintsService, UserApi's blacklist and
// ApiService's complaint on the main host), and the owner's phone, email and Facebook verification (ApiService).
// Each answer is built from the stored users, their likes, blacklists and the complaints received; a user live now
// carries the live-stream badge (StreamEndpoints' topBadges), and one who hosts or was let into experiences lists them;
// what a user filled in comes as info tags (FillingEndpoints.infoTags).
package com.peltaza.app.stubs.backend

/** A complaint as received: who sent it, about whom, where (place code) and why (type code). */
class ComplaintRecord(
    val fromUserId: Long,
    val userId: Long,
    val typeId: Int,
    val placeId: Int,
    val photoId: Long?,
    val comment: String?,
    val at: Long
)

class ProfileEndpoints(private val state: BackendState, private val experiences: ExperienceEndpoints) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "user", ::profile)
        routes.delete(Service.APP, "sympathy/like", ::unlike)
        routes.post(Service.APP, "user/blacklist", ::block)
        routes.delete(Service.APP, "user/blacklist", ::unblock)
        routes.get(Service.APP, "user/blacklist", ::blacklist)
        routes.post(Service.APP, "utils/complaint", ::complaint)
        routes.post(Service.APP, "utils/phone", ::verifyPhone)
        routes.post(Service.APP, "user/email", ::verifyEmail)
        routes.post(Service.APP, "utils/facebook", ::verifyFacebook)
    }

    /** The user a request names by id, who must exist and not be the one asking. */
    private fun other(viewer: UserRecord, id: String?, key: String): UserRecord {
        val user = id?.trim()?.toLongOrNull()?.let { state.users[it] }
            ?: throw ApiError.field(key, "This user does not exist")
        if (user.id == viewer.id) throw ApiError(ApiError.NOT_ALLOWED, "This is your own profile")
        return user
    }

    private fun blacklistOf(userId: Long): LinkedHashSet<Long> = state.blacklists.getOrPut(userId) { LinkedHashSet() }

    private fun liked(from: UserRecord, to: UserRecord) = state.liked(from.id, to.id)

    /** GET user?id=: the profile as ProfileResponse reads it, seen by the asking user. */
    private fun profile(call: Call): Any? {
        val viewer = state.requireUser(call)
        val user = other(viewer, call.param("id"), "id")
        state.profileVisits.add(ProfileVisit(state.profileVisits.size + 1L, viewer.id, user.id, state.now()))
        return mapOf("user" to profileJson(viewer, user))
    }

    /** DELETE sympathy/like?user_id=: takes the asking user's like back. */
    private fun unlike(call: Call): Any? {
        val viewer = state.requireUser(call)
        val user = other(viewer, call.param("user_id"), "user_id")
        val removed = state.likes.removeAll { it.fromUserId == viewer.id && it.toUserId == user.id }
        return mapOf("userId" to user.id, "unliked" to removed)
    }

    private fun block(call: Call): Any? {
        val viewer = state.requireUser(call)
        val user = other(viewer, call.param("blacklist_id"), "blacklist_id")
        val added = blacklistOf(viewer.id).add(user.id)
        return mapOf("blacklistId" to user.id, "added" to added)
    }

    private fun unblock(call: Call): Any? {
        val viewer = state.requireUser(call)
        val user = other(viewer, call.param("blacklist_id"), "blacklist_id")
        if (!blacklistOf(viewer.id).remove(user.id)) throw ApiError.field("blacklist_id", "This user is not blocked")
        return mapOf("blacklistId" to user.id, "removed" to true)
    }

    /** The asking user's blacklist, in the order they blocked (BlacklistResponse). */
    private fun blacklist(call: Call): Any? {
        val viewer = state.requireUser(call)
        val users = blacklistOf(viewer.id).mapNotNull { state.users[it] }.map { profileJson(viewer, it) }
        return mapOf("users" to users)
    }

    /** type_id, place_id (Complaint.ComplaintPlace code 1..6), user_id; photo_id and comment are optional. */
    private fun complaint(call: Call): Any? {
        val viewer = state.requireUser(call)
        val typeId = call.param("type_id")?.toIntOrNull()?.takeIf { it > 0 }
            ?: throw ApiError.field("type_id", "Choose a reason")
        val placeId = call.param("place_id")?.toIntOrNull()?.takeIf { it in 1..6 }
            ?: throw ApiError.field("place_id", "Unknown place")
        val user = other(viewer, call.param("user_id"), "user_id")
        // The app sends 0 when the complaint is about no photo in particular.
        val photoId = call.param("photo_id")?.toLongOrNull()?.takeIf { it > 0 }
        if (photoId != null && user.photos.none { (it["id"] as? Number)?.toLong() == photoId }) {
            throw ApiError.field("photo_id", "This photo does not exist")
        }
        val record = ComplaintRecord(viewer.id, user.id, typeId, placeId, photoId,
            call.param("comment")?.trim()?.takeIf { it.isNotEmpty() }, state.now())
        state.complaints.add(record)
        return mapOf("complaintId" to state.complaints.size)
    }

    /** The owner's phone, verified by the code that phone/send_code texted to it. */
    private fun verifyPhone(call: Call): Any? {
        val user = state.requireUser(call)
        val nationCode = call.param("nation_code")?.toIntOrNull()?.takeIf { it > 0 }
            ?: throw ApiError.field("nation_code", "Choose your country code")
        val phone = call.required("phone_number", "Enter your phone number").filter { it.isDigit() }
        val code = call.required("verification_code", "Enter the code from the SMS")
        val key = "$nationCode:$phone"
        if (state.pendingCodes[key] != code) throw ApiError.field("verification_code", "Wrong code")
        state.userByPhone(nationCode, phone)?.takeIf { it.id != user.id }
            ?.let { throw ApiError.field("phone_number", "This number belongs to another account") }
        state.pendingCodes.remove(key)
        user.nationCode = nationCode
        user.phone = phone
        return mapOf("phone" to phone, "verified" to true)
    }

    /** A new email for the owner; it stays unconfirmed and a letter with a code goes to it. */
    private fun verifyEmail(call: Call): Any? {
        val user = state.requireUser(call)
        val email = call.required("email", "Enter your email").trim()
        if (!EMAIL.matches(email)) throw ApiError.field("email", "Invalid email")
        state.userByEmail(email)?.takeIf { it.id != user.id }
            ?.let { throw ApiError.field("email", "This email is already registered") }
        user.email = email
        user.emailConfirmed = false
        val code = BackendState.randomToken(16)
        state.mailOutbox.add(Mail(email, "Confirm your email", "Use this code to confirm your email: $code", code, state.now()))
        return mapOf("email" to email, "letterSent" to true)
    }

    /** Links the Facebook account whose access token the owner sent (one Facebook issued: facebookTokens), which verifies it. */
    private fun verifyFacebook(call: Call): Any? {
        val user = state.requireUser(call)
        val facebookId = state.facebookTokens[call.required("token", "Sign in with Facebook")]
            ?: throw ApiError(ApiError.NOT_ALLOWED, "The Facebook account could not be verified")
        state.userByFacebookId(facebookId)?.takeIf { it.id != user.id }
            ?.let { throw ApiError(ApiError.NOT_ALLOWED, "This Facebook account belongs to another profile") }
        user.facebookId = facebookId
        return mapOf("facebook" to user.verifications(state)["facebook"])
    }

    /** A user as another sees them: likes, match and blacklist are from the viewer's side. */
    private fun profileJson(viewer: UserRecord, user: UserRecord): Map<String, Any?> {
        val liked = liked(viewer, user)
        val likedMe = liked(user, viewer)
        val mutual = liked && likedMe
        val blocked = user.id in blacklistOf(viewer.id)
        fun shown(visible: Boolean, value: String) = if (visible) value else "invisible"
        return mapOf(
            "id" to user.id,
            "name" to user.name,
            "age" to user.age(state.today()),
            "gender" to GENDER_NAMES[user.gender],
            "genderValue" to user.gender.takeIf { it != 0 },
            "birthDate" to user.birthDate?.toString(),
            "about" to user.fields["about"],
            "geoCity" to user.fields["geo_city"],
            "geoState" to user.fields["geo_state"],
            "photos" to user.photos,
            "avatar" to user.photos.firstOrNull(),
            "isOnline" to (state.now() - user.lastSeen < ONLINE_SECONDS),
            "lastTs" to user.lastSeen,
            "isLiked" to liked,
            "isLike" to likedMe,
            "isMutual" to mutual,
            "isBlacklisted" to blocked,
            "isSupport" to user.isSupport,
            "isSuspended" to user.isBanned,
            "isChatReqAllowed" to !blocked,
            "verifications" to user.verifications(state),
            "infoTags" to FillingEndpoints.infoTags(user),
            "accentBadgesTop" to StreamEndpoints.topBadges(state, user),
            "socialAccounts" to state.socialAccounts(user.id),
            "mood" to FinderEndpoints.moodOf(state, user),
            // The experiences the user hosts or was let into (ProfileExperienceResponse), none when there are none.
            "experiences" to experiences.experiences.values.filter { it.userId == user.id || user.id in it.approved }.takeIf { it.isNotEmpty() }
                ?.let { list -> mapOf("title" to "Experiences", "items" to list.map { mapOf("id" to it.id, "title" to it.title,
                    "imageUrl" to state.artUrl("experience-${it.photoId}"), "deepLink" to "peltaza://local/experience?id=${it.id}", "count" to it.approved.size) }) },
            "profileGifts" to state.sentGifts.filter { it.to == user.id }.map { mapOf("id" to it.gift.id, "combo" to it.combo, "image" to state.artUrl("gift")) },
            "buttons" to mapOf(
                "like" to shown(!liked && !blocked, "like"),
                "thread" to shown(!blocked, if (mutual) "thread" else "chat_request"),
                "videoCall" to shown(mutual && !blocked, "videoCall"),
                "majorCrush" to shown(!liked && !blocked, "majorCrush")
            )
        )
    }

    companion object {
        /** Seen within this many seconds counts as online. */
        const val ONLINE_SECONDS = 300
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val GENDER_NAMES = mapOf(1 to "male", 2 to "female", 3 to "non-binary")
    }
}
