// Stand-in for the app's server, which cannot be had: what the Me tab and its settings ask of the
// main host (P21): the owner's linked Snapchat handle (ApiService user/social/snap) and the owner's
// email as the change-email screen reads it (ApiService user/email). Each answer is built from the
// stored users and what they sent before.
package com.peltaza.app.stubs.backend

class MeEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "user/social/snap", ::snap)
        routes.post(Service.APP, "user/social/snap", ::linkSnap)
        routes.delete(Service.APP, "user/social/snap", ::unlinkSnap)
        routes.get(Service.APP, "user/email", ::email)
    }

    /** The linked handle (User.Snap): name null when none is linked. */
    private fun snap(call: Call): Any? {
        val user = state.requireUser(call)
        val linked = state.snapAccounts[user.id]
        return mapOf("name" to linked?.first, "visibility" to (linked?.second ?: 0))
    }

    /** Links a handle, or changes who sees it: 1 everyone, 2 matches only. */
    private fun linkSnap(call: Call): Any? {
        val user = state.requireUser(call)
        val name = call.required("username", "Enter your Snapchat username")
        if (!SNAP_NAME.matches(name)) throw ApiError.field("username", "This is not a Snapchat username")
        val visibility = call.param("visibility")?.toIntOrNull() ?: 1
        if (visibility !in 1..2) throw ApiError.field("visibility", "Choose who can see your Snapchat")
        state.snapAccounts[user.id] = name to visibility
        return mapOf("name" to name, "visibility" to visibility)
    }

    private fun unlinkSnap(call: Call): Any? {
        val user = state.requireUser(call)
        state.snapAccounts.remove(user.id) ?: throw ApiError(ApiError.NOT_ALLOWED, "No Snapchat account is linked")
        return mapOf("removed" to true)
    }

    /** EmailResponse: the owner's email (confirmed or not). */
    private fun email(call: Call): Any? {
        val user = state.requireUser(call)
        return mapOf("email" to user.email, "isUnsubscribed" to false)
    }

    companion object {
        /** Snapchat's rule: 3 to 15 letters, digits, '-', '_' or '.', beginning with a letter. */
        private val SNAP_NAME = Regex("[A-Za-z][A-Za-z0-9._-]{2,14}")
    }
}
