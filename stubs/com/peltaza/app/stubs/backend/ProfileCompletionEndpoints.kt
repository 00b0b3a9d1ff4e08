// Stand-in for the app's server, which cannot be had: the profile completion checklist
// (ProfileCompletionApiService): each section's steps and how many of them the owner has done, worked
// out from the stored profile (photos, interests picked, profile fields, the live cover where the
// video story section is offered, the phone verified and a selfie sent where the verification section is), and the total progress
// those steps give; and the compatibility quiz's answers (CompatibilityQuizApiService): the fixed
// questions with the owner's answers marked, the questions the owner has yet to answer, and a new answer to one of them
// (the result of a quiz against another user is FinderEndpoints').
package com.peltaza.app.stubs.backend

class ProfileCompletionEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "user/profile/completion", ::sections)
        routes.get(Service.APP, "user/profile/completion/progress", ::progress)
        routes.get(Service.APP, "compatibility/edit", ::quizForEdit)
        routes.get(Service.APP, "compatibility/questions", ::quiz)
        routes.post(Service.APP, "compatibility/questions", ::answerQuiz)
    }

    private fun question(q: Triple<Int, String, List<Pair<Int, String>>>, required: Boolean, answers: Map<Int, Int>) = mapOf(
        "id" to q.first, "text" to q.second, "isRequired" to required,
        "answers" to q.third.map { (id, text) -> mapOf("id" to id, "text" to text, "isSelected" to (answers[q.first] == id)) }
    )

    /** CompatQuizEditResponse: the required and the additional questions, the owner's answers selected. */
    private fun quizForEdit(call: Call): Any? {
        val answers = state.compatAnswers[state.requireUser(call).id].orEmpty()
        return mapOf("required" to REQUIRED.map { question(it, true, answers) }, "additional" to ADDITIONAL.map { question(it, false, answers) })
    }

    /** CompatQuizQuestionsResponse: the questions the owner has not answered, and of each kind how many there are and how many are answered. */
    private fun quiz(call: Call): Any? {
        val answers = state.compatAnswers[state.requireUser(call).id].orEmpty()
        return mapOf(
            "questions" to REQUIRED.filter { it.first !in answers }.map { question(it, true, answers) } +
                ADDITIONAL.filter { it.first !in answers }.map { question(it, false, answers) },
            "requireTotal" to REQUIRED.size, "requireCurrent" to REQUIRED.count { it.first in answers },
            "additionalTotal" to ADDITIONAL.size, "additionalCurrent" to ADDITIONAL.count { it.first in answers }
        )
    }

    /** An answer must be one of its question's answers. */
    private fun answerQuiz(call: Call): Any? {
        val user = state.requireUser(call)
        val questionId = call.param("question_id")?.toIntOrNull()
        val question = (REQUIRED + ADDITIONAL).firstOrNull { it.first == questionId }
            ?: throw ApiError.field("question_id", "No such question")
        val answerId = call.param("answer_id")?.toIntOrNull()
        if (question.third.none { it.first == answerId }) throw ApiError.field("answer_id", "No such answer")
        state.compatAnswers.getOrPut(user.id) { LinkedHashMap() }[question.first] = answerId!!
        return mapOf("status" to true)
    }

    /** A section as the app reads it (ProfileCompletionSection). */
    private class Section(val key: String, val title: String, val steps: Int, val done: Int, val points: Int,
                          val subSections: List<Section> = emptyList())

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
        ) + listOfNotNull(Section("sectionVideoStory", "Record a video story", 1,
            if (state.liveCovers.any { it.userId == user.id }) 1 else 0, 10).takeIf { state.videoStorySectionOffered }) +
            listOfNotNull(verificationOf(user).takeIf { state.verificationSectionOffered })
    }

    /** The verification section: its steps are its subsections', the photo (a selfie sent) and the phone. */
    private fun verificationOf(user: UserRecord): Section {
        val phone = Section("subSectionVerifyPhone", "Verify your phone", 1, if (user.phone != null) 1 else 0, 5)
        val photo = Section("subSectionVerifyPhoto", "Verify your photo", 1, if (state.selfies[user.id].isNullOrEmpty()) 0 else 1, 5)
        return Section("sectionVerification", "Verify your profile", photo.steps + phone.steps, photo.done + phone.done, phone.points, listOf(photo, phone))
    }

    private fun sections(call: Call): Any? = sectionsOf(state.requireUser(call)).map(::sectionMap)

    private fun sectionMap(it: Section): Map<String, Any> =
        mapOf("sectionKey" to it.key, "title" to it.title, "steps" to it.steps, "completedSteps" to it.done, "pointPerStep" to it.points,
            "subSections" to it.subSections.map(::sectionMap))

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

        /** The quiz: question id, text and its answers (id, text). */
        val REQUIRED = listOf(
            Triple(1, "Do you like pets?", listOf(11 to "Yes", 12 to "No")),
            Triple(2, "Morning or night?", listOf(21 to "Morning", 22 to "Night"))
        )
        val ADDITIONAL = listOf(Triple(3, "Favourite season?", listOf(31 to "Summer", 32 to "Winter")))
    }
}
