// Stand-in for the app's server, which cannot be had: what the Me tab and its settings ask of the
// main host: the owner's linked Snapchat handle (ApiService user/social/snap) and the owner's
// email as the change-email screen reads it (ApiService user/email), and the support bot's questions
// (ThreadApiService support/questions: the FAQ tree the server keeps); the settings: push settings and
// snooze (NotificationsSettingsApi push/*), the explicit-content filter, and hiding, reactivating and
// deleting the account (UserApi user/preremove, user/deactivate, user/activate, user/remove), and the
// third-party SDKs agreed to in the privacy center (PrivacyPolicyApi privacy/thirdparties); feature ideas
// (ApiService ideas, ideas/vote: listed by rating or newest, voted on) and UX survey results (survey/result); feedback
// (ApiService utils/feedback) and a leaving user's survey (UserApi user/remove/survey); in the support thread, whether a
// ticket solved the problem and its rating (ThreadApiService support/dialogs/close, support/rate); the pushes of each
// followed streamer (NotificationsSettingsApi push/followers). Each answer is built from the stored users, what they
// sent before and the questions set up on the server.
package com.peltaza.app.stubs.backend

class MeEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "user/social/snap", ::snap)
        routes.post(Service.APP, "user/social/snap", ::linkSnap)
        routes.delete(Service.APP, "user/social/snap", ::unlinkSnap)
        routes.get(Service.APP, "user/email", ::email)
        routes.get(Service.APP, "support/questions", ::supportQuestions)
        routes.get(Service.APP, "push/settings", ::pushSettings)
        routes.post(Service.APP, "push/settings", ::updatePushSettings)
        routes.post(Service.APP, "push/snooze", ::snoozePush)
        routes.delete(Service.APP, "push/snooze", ::unsnoozePush)
        routes.post(Service.APP, "user/explicit/settings", ::explicitFilter)
        routes.get(Service.APP, "user/preremove", ::preRemove)
        routes.post(Service.APP, "user/preremove", ::preRemove)
        routes.post(Service.APP, "user/deactivate", ::deactivate)
        routes.post(Service.APP, "user/activate", ::activate)
        routes.post(Service.APP, "user/remove", ::removeAccount)
        routes.post(Service.APP, "privacy/thirdparties", ::sdkAgreements)
        routes.get(Service.APP, "ideas", ::ideas)
        routes.post(Service.APP, "ideas", ::createIdea)
        routes.post(Service.APP, "ideas/vote", ::voteIdea)
        routes.delete(Service.APP, "ideas/vote", ::deleteIdeaVote)
        routes.post(Service.APP, "survey/result", ::surveyResult)
        routes.get(Service.APP, "utils/cancelquestions", ::cancelQuestions)
        routes.post(Service.APP, "utils/cancelquestions", ::cancelFeedback)
        routes.post(Service.APP, "utils/feedback", ::feedback)
        routes.post(Service.APP, "user/remove/survey", ::deleteSurvey)
        routes.post(Service.APP, "support/dialogs/close", ::closeSupportDialog)
        routes.post(Service.APP, "support/rate", ::rateSupportDialog)
        routes.get(Service.APP, "push/followers", ::pushFollowers)
        routes.post(Service.APP, "push/followers", ::updatePushFollowers)
    }

    /** A user's written feedback on a topic (0 the settings' form, 2 leaving, 3 a low rating); kept by the server. */
    private fun feedback(call: Call): Any? {
        val user = state.requireUser(call)
        val topic = call.param("topic")?.toIntOrNull() ?: throw ApiError.field("topic", "Choose a topic")
        val text = call.required("text", "Write your feedback")
        state.feedback.add(FeedbackRecord(user.id, topic, text))
        return mapOf("success" to true)
    }

    /** The leaving user's reasons (ids, comma-separated) as the delete survey; answered as pre-remove is (DeleteResponse). */
    private fun deleteSurvey(call: Call): Any? {
        val user = state.requireUser(call)
        val reasons = call.required("reasons", "Choose a reason")
        val known = LEAVE_REASONS.map { it.first.toString() }
        reasons.split(',').firstOrNull { it.trim() !in known }?.let { throw ApiError.field("reasons", "Unknown reason $it") }
        state.deleteSurveys[user.id] = reasons
        return deleteResponse(user, state.leaveView)
    }

    /** A support ticket of the user's: the dialogId of a question the support account put in the user's thread. */
    private fun supportDialog(call: Call, user: UserRecord): Long {
        val id = call.param("dialog_id")?.toLongOrNull() ?: throw ApiError.field("dialog_id", "No ticket")
        val asked = state.messages.any {
            it.senderId == state.supportUser.id && it.receiverId == user.id && it.attach?.get("dialogId")?.takeIf { d -> d.isJsonPrimitive }?.asLong == id
        }
        if (!asked) throw ApiError(ApiError.NOT_ALLOWED, "No such ticket")
        return id
    }

    /** The user's answer to "did we help?": close_ticket 1 solved (the ticket is closed), 0 not. */
    private fun closeSupportDialog(call: Call): Any? {
        val user = state.requireUser(call)
        val id = supportDialog(call, user)
        val solved = when (call.param("close_ticket")) { "1" -> true; "0" -> false; else -> throw ApiError.field("close_ticket", "Answer yes or no") }
        state.supportSolved[id] = solved
        return mapOf("success" to true)
    }

    /** The stars (1 to 5) the user gave a ticket's support. */
    private fun rateSupportDialog(call: Call): Any? {
        val user = state.requireUser(call)
        val id = supportDialog(call, user)
        val rate = call.param("rate")?.toIntOrNull()?.takeIf { it in 1..5 } ?: throw ApiError.field("rate", "Rate from 1 to 5")
        state.supportRates[id] = rate
        return mapOf("success" to true)
    }

    /**
     * The pushes of the streamers the owner follows (NotificationsSettingsStreamersResponse): a switch for all of them
     * (group "followers"), then one per streamer (group: the streamer's id) with name and photo.
     */
    private fun pushFollowers(call: Call): Any? {
        val user = state.requireUser(call)
        val off = state.pushFollowersOff[user.id].orEmpty()
        val streamers = state.streamFollows[user.id].orEmpty().mapNotNull { state.users[it] }.map {
            mapOf("type" to "switcherUser", "group" to it.id.toString(), "control" to "item", "isEnabled" to (it.id.toString() !in off),
                "title" to it.name, "userId" to it.id, "avatar" to it.photos.firstOrNull()?.get("urlS")?.let { url -> mapOf("url_s" to url) })
        }
        val all = mapOf("type" to "switcher", "group" to "followers", "control" to "section", "isEnabled" to ("followers" !in off),
            "title" to "Streamers you follow")
        return mapOf("items" to listOf(mapOf("title" to "Streamers", "items" to listOf(all) + streamers)))
    }

    /** Form fields group=1|0: "followers" or a followed streamer's id; any other group is refused. */
    private fun updatePushFollowers(call: Call): Any? {
        val user = state.requireUser(call)
        val known = state.streamFollows[user.id].orEmpty().map { it.toString() } + "followers"
        val changes = call.params()
        changes.keys.firstOrNull { it !in known }?.let { throw ApiError.field(it, "No such streamer") }
        val off = state.pushFollowersOff.getOrPut(user.id) { HashSet() }
        changes.forEach { (group, value) -> if (value == "0") off.add(group) else off.remove(group) }
        return emptyMap<String, Any?>()
    }

    /** The subscription cancellation survey as set up on the server (CancellationSurveyQuestionResponse's data). */
    private fun cancelQuestions(call: Call): Any? {
        state.requireUser(call)
        return mapOf("data" to (state.cancelQuestions ?: throw ApiError(ApiError.NOT_ALLOWED, "No survey")))
    }

    /** POST utils/cancelquestions?text=: the user's own words on why they cancel; kept by the server. */
    private fun cancelFeedback(call: Call): Any? {
        val user = state.requireUser(call)
        val text = call.required("text", "Tell us why")
        state.cancelFeedback.add(user.id to text)
        return mapOf("success" to true)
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

    /** The support bot's question tree (AutobotResponse), to signed-in users only. */
    private fun supportQuestions(call: Call): Any? {
        state.requireUser(call)
        return mapOf("questions" to state.supportQuestions)
    }


    /**
     * The owner's push settings (NotificationsSettingsResponse): one global switch, the groups the
     * server knows (each on unless the owner turned it off) and the snooze row with its end, if set.
     */
    private fun pushSettings(call: Call): Any? {
        val user = state.requireUser(call)
        val off = state.pushOff.getOrPut(user.id) { HashSet() }
        fun switch(group: String, control: String, title: String) = mapOf(
            "type" to "switcher", "group" to group, "control" to control, "isEnabled" to (group !in off), "title" to title
        )
        val items = listOf(switch("all", "global", "All notifications")) +
            PUSH_GROUPS.map { (group, title) -> switch(group, "item", title) } +
            listOfNotNull(mapOf("type" to "followersSection", "group" to "followers", "control" to "item", "isEnabled" to true,
                "title" to "Streamers you follow").takeIf { state.streamFollows[user.id].orEmpty().isNotEmpty() }) +
            mapOf("type" to "pushSnooze", "group" to "snooze", "control" to "item", "isEnabled" to true,
                "title" to "Snooze", "till" to state.pushSnoozedUntil[user.id])
        return mapOf("settings" to mapOf("items" to listOf(mapOf("title" to "Notifications", "items" to items))))
    }

    /** Query group=1|0 for each switch; an unknown group is refused. */
    private fun updatePushSettings(call: Call): Any? {
        val user = state.requireUser(call)
        val known = PUSH_GROUPS.map { it.first } + "all"
        val changes = call.params()
        changes.keys.firstOrNull { it !in known }?.let { throw ApiError.field(it, "No such notification setting") }
        val off = state.pushOff.getOrPut(user.id) { HashSet() }
        changes.forEach { (group, value) -> if (value == "0") off.add(group) else off.remove(group) }
        return emptyMap<String, Any?>()
    }

    /** Snoozes pushes till the given time (seconds), which must lie ahead. */
    private fun snoozePush(call: Call): Any? {
        val user = state.requireUser(call)
        val till = call.param("till")?.toLongOrNull() ?: throw ApiError.field("till", "Choose when the snooze ends")
        if (till <= state.now()) throw ApiError.field("till", "The snooze must end in the future")
        state.pushSnoozedUntil[user.id] = till
        return emptyMap<String, Any?>()
    }

    private fun unsnoozePush(call: Call): Any? {
        state.pushSnoozedUntil.remove(state.requireUser(call).id)
        return emptyMap<String, Any?>()
    }

    /** The owner's explicit-content filter for all chats (SetExplicitFilterResponse). */
    private fun explicitFilter(call: Call): Any? {
        val user = state.requireUser(call)
        val enabled = call.required("enabled", "Choose on or off").toBoolean()
        state.explicitFilterOn[user.id] = enabled
        return mapOf("enabled" to enabled)
    }

    /**
     * DeleteResponse: whether the profile is hidden, the leaving reasons the server asks
     * about and the step after the comment (leaveView); posted reasons are kept and answered with the quote step (view 2).
     */
    private fun preRemove(call: Call): Any? {
        val user = state.requireUser(call)
        call.param("reasons")?.let { state.leaveReasons[user.id] = it }
        return deleteResponse(user, if (call.param("reasons") == null) state.leaveView else 2)
    }

    private fun deleteResponse(user: UserRecord, view: Int) = mapOf(
        "is_hidden" to (user.id in state.deactivated),
        "questions" to LEAVE_REASONS.map { (id, text) -> mapOf("id" to id, "text" to text) },
        "view" to view,
        "text" to "Every story has a next chapter."
    )

    private fun deactivate(call: Call): Any? {
        val user = state.requireUser(call)
        if (!state.deactivated.add(user.id)) throw ApiError(ApiError.NOT_ALLOWED, "The profile is already hidden")
        return mapOf("status" to true)
    }

    private fun activate(call: Call): Any? {
        val user = state.requireUser(call)
        if (!state.deactivated.remove(user.id)) throw ApiError(ApiError.NOT_ALLOWED, "The profile is not hidden")
        return mapOf("status" to true)
    }

    /** The third-party SDKs the user agrees to (ids, comma-separated); an unknown id is refused. */
    private fun sdkAgreements(call: Call): Any? {
        val user = state.requireUser(call)
        val ids = call.param("ids").orEmpty().split(',').filter { it.isNotBlank() }.map {
            it.trim().toIntOrNull()?.takeIf { id -> id in SDK_IDS } ?: throw ApiError.field("ids", "Unknown SDK $it")
        }
        state.sdkAgreements[user.id] = ids
        return emptyMap<String, Any?>()
    }

    /** Deletes the account; accounts with a password must give it (pwd). */
    private fun removeAccount(call: Call): Any? {
        val user = state.requireUser(call)
        if (user.password != null && call.param("pwd") != user.password) {
            throw ApiError(ApiError.NOT_ALLOWED, "Wrong password")
        }
        state.users.remove(user.id)
        return mapOf("status" to true)
    }

    companion object {
        /** Snapchat's rule: 3 to 15 letters, digits, '-', '_' or '.', beginning with a letter. */
        private val SNAP_NAME = Regex("[A-Za-z][A-Za-z0-9._-]{2,14}")
        /** Push groups the server has, with their titles. */
        private val PUSH_GROUPS = listOf("messages" to "Messages", "likes" to "Likes", "streams" to "Streams")

        /** The reasons for leaving the server asks about (DeleteResponse.Questions). */
        private val LEAVE_REASONS = listOf(1 to "I met someone", 2 to "I need a break", 7 to "Something else")

        /** Ids of the third-party SDKs the privacy center lists. */
        private val SDK_IDS = setOf(1, 2, 3, 4, 6, 8, 11, 12)
    }

    /** IdeaResponse: a page of ideas, "top" by rating or "new" newest first, each with the asker's vote. */
    private fun ideas(call: Call): Any? {
        val user = state.requireUser(call)
        val page = call.param("page")?.toIntOrNull() ?: 0
        val sorted = when (call.param("order")) {
            "new" -> state.ideas.reversed()
            else -> state.ideas.sortedByDescending { rate(it) }
        }
        val shown = sorted.drop(page * IDEAS_PAGE).take(IDEAS_PAGE)
        return mapOf("ideas" to shown.map { ideaJson(it, user) }, "end" to (sorted.size <= (page + 1) * IDEAS_PAGE))
    }

    private fun createIdea(call: Call): Any? {
        val user = state.requireUser(call)
        val title = call.required("title", "Give your idea a title")
        val description = call.required("description", "Describe your idea")
        val idea = IdeaRecord(state.ideas.size + 1L, user.id, title, description)
        state.ideas.add(idea)
        return ideaJson(idea, user)
    }

    /** Up or down: one vote a user. */
    private fun voteIdea(call: Call): Any? {
        val user = state.requireUser(call)
        val idea = idea(call)
        val vote = when (call.param("type")) {
            "upvote" -> 1
            "downvote" -> -1
            else -> throw ApiError.field("type", "Vote up or down")
        }
        state.ideaVotes.getOrPut(idea.id) { HashMap() }[user.id] = vote
        return mapOf("rate" to rate(idea))
    }

    private fun deleteIdeaVote(call: Call): Any? {
        val user = state.requireUser(call)
        val idea = idea(call)
        state.ideaVotes[idea.id]?.remove(user.id)
        return mapOf("rate" to rate(idea))
    }

    /** UxSurveyAnswerResponse as JSON: kept as sent. */
    private fun surveyResult(call: Call): Any? {
        val user = state.requireUser(call)
        val result = call.json?.takeIf { it.isJsonObject } ?: throw ApiError.field("survey", "No survey result")
        state.surveyResults.add(user.id to result.toString())
        return mapOf("saved" to true)
    }

    private fun idea(call: Call): IdeaRecord {
        val id = call.param("id")?.toLongOrNull()
        return state.ideas.firstOrNull { it.id == id } ?: throw ApiError(ApiError.NOT_ALLOWED, "No such idea")
    }

    private fun rate(idea: IdeaRecord) = state.ideaVotes[idea.id]?.values?.sum() ?: 0

    /** Ideas: the author shown with a button to the author's profile. */
    private fun ideaJson(idea: IdeaRecord, viewer: UserRecord): Map<String, Any?> {
        val vote = state.ideaVotes[idea.id]?.get(viewer.id)
        val author = state.users[idea.authorId]
        return mapOf(
            "id" to idea.id, "title" to idea.title, "description" to idea.description, "rate" to rate(idea),
            "upvoted" to (vote == 1), "downvoted" to (vote == -1), "state" to idea.state,
            "author" to mapOf("show" to true, "isViewButton" to true, "title" to "Suggested by",
                "user" to author?.let { mapOf("id" to it.id, "name" to it.name) })
        )
    }
}

/** Feedback a user wrote on a topic (utils/feedback). */
class FeedbackRecord(val userId: Long, val topic: Int, val text: String)

/** A feature idea; its state "normal", "in_progress" (being built) or "done". */
class IdeaRecord(val id: Long, val authorId: Long, val title: String, val description: String, var state: String = "normal")

private const val IDEAS_PAGE = 20
