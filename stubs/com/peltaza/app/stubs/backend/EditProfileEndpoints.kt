// Stand-in for the app's server, which cannot be had: the owner's profile editor and photos.
// The editable keys are built from the user's stored fields; photos are the user's photo list,
// which uploads on the media host add to and the photo calls delete from, reorder and promote. The
// media host serves the uploaded photos' bytes, at loopback addresses the stand-in hands out (image
// loaders fetch them without the app's client, so the placeholder hosts would not reach it).
// Instagram's own sign-in server is outside: the codes its sign-in page would hand out are set in
// the state (instagramCodes), and the "instagram" calls link, list and unlink accounts with them.
// The server's photo moderation is a call (declinePhoto) made as its moderators decide.
package com.peltaza.app.stubs.backend

class EditProfileEndpoints(private val state: BackendState, private val socket: () -> SocketIoStandIn? = { null }) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "user/profile", ::profileKeys)
        routes.delete(Service.APP, "user/photos", ::removePhoto)
        routes.post(Service.APP, "user/photos/avatar", ::setAvatar)
        routes.post(Service.APP, "user/photos/order", ::reorder)
        routes.post(Service.MEDIA, "upload", ::upload)
        routes.get(Service.MEDIA, "photo", ::photoFile)
        routes.get(Service.APP, "instagram", ::instagramPhotos)
        routes.post(Service.APP, "instagram", ::instagramLink)
        routes.delete(Service.APP, "instagram", ::instagramUnlink)
    }

    /**
     * A user's linked Instagram account, {"username", "images": [{index, url}]} ("limit" images at
     * most); not linked, an error whose details name Instagram's sign-in page and where it sends
     * its code back.
     */
    private fun instagramPhotos(call: Call): Any? {
        val user = state.requireUser(call)
        val userId = call.param("user_id")?.toLongOrNull() ?: user.id
        val account = state.instagramLinks[userId] ?: return mapOf(
            "error" to mapOf(
                "message" to "Instagram is not connected", "code" to ApiError.NOT_ALLOWED,
                "errorsDetails" to mapOf("authUrl" to "$INSTAGRAM_SIGN_IN?user_id=$userId", "redirectUrl" to INSTAGRAM_REDIRECT)
            )
        )
        return account.response(userId, call.param("limit")?.toIntOrNull() ?: Int.MAX_VALUE)
    }

    /** The code Instagram's sign-in page handed back ("code") links that account to the user; a code it did not give is refused. */
    private fun instagramLink(call: Call): Any? {
        val user = state.requireUser(call)
        val account = state.instagramCodes.remove(call.param("code")) ?: throw ApiError.field("code", "Instagram did not accept the sign-in")
        state.instagramLinks[user.id] = account
        return account.response(user.id, Int.MAX_VALUE)
    }

    private fun instagramUnlink(call: Call): Any? {
        state.instagramLinks.remove(state.requireUser(call).id)
        return mapOf("result" to true)
    }

    /** EditProfileResponse: {"profile": [{name, keys: [...]}]} with each key's current value. */
    private fun profileKeys(call: Call): Any? {
        val user = state.requireUser(call)
        fun text(key: String, name: String, value: String?) = mapOf(
            "key" to key, "type" to "string", "name" to name, "hint" to name,
            "selectedStringValue" to value, "displayValue" to value
        )
        val relationship = user.fields["relationship"]?.toIntOrNull()
        return mapOf(
            "profile" to listOf(
                mapOf("name" to "About you", "keys" to listOf(
                    text("name", "Name", user.name),
                    text("about", "About", user.fields["about"]),
                    // The editor opens the Instagram screen from this key's row.
                    text("instagram_account", "Instagram", state.instagramLinks[user.id]?.username),
                    // And the Snapchat screen from this one's.
                    text("snap_account", "Snapchat", state.snapAccounts[user.id]?.first)
                )),
                mapOf("name" to "Details", "keys" to listOf(mapOf(
                    "key" to "relationship", "type" to "enum", "name" to "Relationship", "multiSelect" to false,
                    "values" to RELATIONSHIPS.mapIndexed { i, name -> mapOf("id" to i + 1, "name" to name) },
                    "selectedStringValue" to relationship?.toString(),
                    "displayValue" to relationship?.let { RELATIONSHIPS.getOrNull(it - 1) }
                )))
            )
        )
    }

    private fun photoIndex(user: UserRecord, id: Long?): Int {
        val index = user.photos.indexOfFirst { (it["id"] as? Number)?.toLong() == id }
        if (id == null || index < 0) throw ApiError.field("photo_id", "No such photo")
        return index
    }

    /**
     * The moderation finding the user's photo bad: it is marked so (type 2, the app's bad photo) and the user's open app
     * is asked for another ("prompt_photo" with the photo), skippable (promptType 1) while an approved photo (type 1)
     * remains, else not (3). Returns how many connections got the prompt.
     */
    fun declinePhoto(userId: Long, photoId: Long): Int {
        val prompt = synchronized(state) {
            val user = state.users.getValue(userId)
            val index = photoIndex(user, photoId)
            val photo = user.photos[index] + ("type" to 2)
            user.photos[index] = photo
            val approvedLeft = user.photos.any { (it["type"] as? Number)?.toInt() == 1 }
            mapOf("type" to "prompt_photo", "promptType" to if (approvedLeft) 1 else 3,
                "badPhoto" to mapOf("id" to photoId, "url_s" to photo["urlS"], "url_b" to photo["urlB"]))
        }
        return socket()?.push(userId, prompt) ?: 0
    }

    private fun removePhoto(call: Call): Any? {
        val user = state.requireUser(call)
        user.photos.removeAt(photoIndex(user, call.param("photo_id")?.toLongOrNull()))
        return mapOf("photos" to user.photos)
    }

    private fun setAvatar(call: Call): Any? {
        val user = state.requireUser(call)
        val photo = user.photos.removeAt(photoIndex(user, call.param("photo_id")?.toLongOrNull()))
        user.photos.add(0, photo)
        return mapOf("photos" to user.photos)
    }

    /** {"order": [ids]}: every photo of the user, each once. */
    private fun reorder(call: Call): Any? {
        val user = state.requireUser(call)
        val order = call.json?.asJsonObject?.getAsJsonArray("order")?.map { it.asLong }.orEmpty()
        val byId = user.photos.associateBy { (it["id"] as Number).toLong() }
        if (order.size != byId.size || order.toSet() != byId.keys) throw ApiError.field("order", "The order must name each photo once")
        user.photos.clear()
        order.forEach { user.photos.add(byId.getValue(it)) }
        return mapOf("photos" to user.photos)
    }

    /** A multipart photo upload ("file" plus "user_id", "hash", ...): answered with {"photoId"}. */
    private fun upload(call: Call): Any? {
        val parts = call.multipart()
        val user = state.requireUser(call)
        if (parts["user_id"]?.let { String(it) } != user.id.toString()) throw ApiError.field("user_id", "Wrong user")
        val file = parts["file"]?.takeIf { it.isNotEmpty() } ?: throw ApiError.field("file", "No photo")
        val id = state.nextPhotoId++
        val type = parts["type"]?.let { String(it) }
        // Type 4 (VerificationPhotoHandler) is a selfie for photo verification, not a profile photo.
        if (type == "4") return mapOf("photoId" to id).also { state.selfies.getOrPut(user.id) { ArrayList() }.add(id) }
        // Type 1 (the group chat's gallery) is a chat photo: kept to be sent, not a profile photo.
        if (type == "1") return mapOf("photoId" to id).also { state.photoFiles[id] = file }
        state.addPhoto(user, file, id)
        return mapOf("photoId" to id)
    }

    /** A profile photo's bytes ("id"), at the address its entry gives. */
    private fun photoFile(call: Call): Any? =
        call.param("id")?.toLongOrNull()?.let { state.photoFiles[it] } ?: Reply.error(404, 404, "No such photo")

    companion object {
        val RELATIONSHIPS = listOf("Single", "In a relationship", "It's complicated")
        const val INSTAGRAM_SIGN_IN = "https://instagram.sample.example/oauth/authorize"
        const val INSTAGRAM_REDIRECT = "https://app.sample.example/instagram/done"
    }
}

/** An Instagram account: its name and its photos' addresses. */
class InstagramAccount(val username: String, val photoUrls: List<String>) {
    fun response(userId: Long, limit: Int): Map<String, Any?> = mapOf(
        "username" to username,
        "images" to photoUrls.take(limit).mapIndexed { i, url -> mapOf("userId" to userId, "index" to i + 1, "url" to url) }
    )
}
