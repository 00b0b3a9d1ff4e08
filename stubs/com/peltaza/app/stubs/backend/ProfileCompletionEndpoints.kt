// Stand-in for the app's server, which cannot be had: the profile completion checklist (P23,
// ProfileCompletionApiService): each section's steps and how many of them the owner has done, worked
// out from the stored profile (photos, interests picked, profile fields, confirmed email), and the
// total progress those steps give.
package com.peltaza.app.stubs.backend

class ProfileCompletionEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "user/profile/completion", ::sections)
        routes.get(Service.APP, "user/profile/completion/progress", ::progress)
    }

    /** A section as the app reads it (ProfileCompletionSection). */
    private class Section(val key: String, val title: String, val steps: Int, val done: Int, val points: Int)

    private fun sectionsOf(user: UserRecord): List<Section> {
        val interests = ProfileInterestsEndpoints.CATEGORIES.sumOf { (key, _) ->
            user.fields[key].orEmpty().split(',').count { it.trim().toLongOrNull() != null }
        }
        val info = ADDITIONAL_INFO.count { !user.fields[it].isNullOrBlank() }
        return listOf(
            Section("sectionPhotos", "Add photos", PHOTOS, minOf(user.photos.size, PHOTOS), 10),
            Section("sectionInterestsInfo", "Pick your interests", ProfileInterestsEndpoints.MAX_INTERESTS,
                minOf(interests, ProfileInterestsEndpoints.MAX_INTERESTS), 5),
            Section("sectionAdditionalInfo", "Tell more about you", ADDITIONAL_INFO.size, info, 5)
        )
    }

    private fun sections(call: Call): Any? = sectionsOf(state.requireUser(call)).map {
        mapOf("sectionKey" to it.key, "title" to it.title, "steps" to it.steps, "completedSteps" to it.done, "pointPerStep" to it.points)
    }

    /** CompletionProgressResponse: the points of the steps done, in percent of all points. */
    private fun progress(call: Call): Any? {
        val sections = sectionsOf(state.requireUser(call))
        val percent = sections.sumOf { it.done * it.points } * 100 / sections.sumOf { it.steps * it.points }
        return mapOf("percent" to percent, "title" to "Your profile is $percent% complete",
            "description" to "Complete your profile to get more matches")
    }

    companion object {
        private const val PHOTOS = 4
        /** Profile fields ("user/profile" form names) the additional info section counts. */
        private val ADDITIONAL_INFO = listOf("height", "education", "job")
    }
}
