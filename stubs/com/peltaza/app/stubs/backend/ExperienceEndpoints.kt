// Stand-in for the app's server, which cannot be had: experiences (ExperienceApiServiceV2 on the main
// host, and the create wizard's settings that CommonConfigurationApi loads). Users create experiences,
// others ask to join them, the author approves or declines; every list and status is computed from what was created
// and asked for. The wizard's categories and options are the server's fixed catalogue. The finder offers others'
// experiences as cards (finderCards) until the user asks to join or skips one (experience/skip).
package com.peltaza.app.stubs.backend

class ExperienceRecord(
    val id: Long,
    val userId: Long,
    val title: String,
    val description: String,
    val online: Int,
    val categoryId: Int,
    val photoId: Int,
    val type: Int,
    val createdAt: Long
) {
    /** Who asked to join (user id to the time they asked), in order. */
    val requests = LinkedHashMap<Long, Long>()
    /** Who the author let in (user id to the time), in order. */
    val approved = LinkedHashMap<Long, Long>()
}

class ExperienceEndpoints(private val state: BackendState) {
    /** Read by FeedEndpoints (the feed lists them). */
    val experiences = LinkedHashMap<Long, ExperienceRecord>()
    private var nextId = 1L
    /** Tutorial steps each user finished (feed/tutorial/completed) and skip options chosen. */
    val tutorialsDone = HashMap<Long, MutableSet<Int>>()
    val skipOptions = HashMap<Long, MutableList<Long>>()
    /** Experiences each user passed over in the finder (experience/skip). */
    val skipped = HashMap<Long, MutableSet<Long>>()

    fun register(routes: Routes) {
        routes.get(Service.APP, "experience/settings", ::settings)
        routes.get(Service.APP, "experience/cancreate", ::canCreate)
        routes.get(Service.APP, "experience/list", ::list)
        routes.get(Service.APP, "experience/templates", ::templates)
        routes.post(Service.APP, "experience", ::create)
        routes.get(Service.APP, "experience", ::page)
        routes.delete(Service.APP, "experience", ::delete)
        routes.get(Service.APP, "experience/members/requested", ::requested)
        routes.get(Service.APP, "experience/members/approved", ::approvedList)
        routes.post(Service.APP, "experience/approve", ::approve)
        routes.post(Service.APP, "experience/decline", ::decline)
        routes.post(Service.APP, "experience/join", ::join)
        routes.get(Service.APP, "experience/canjoin", ::canJoin)
        routes.post(Service.APP, "feed/tutorial/completed", ::tutorialCompleted)
        routes.post(Service.APP, "experience/skipoption", ::skipOption)
        routes.post(Service.APP, "experience/skip", ::skip)
    }

    /**
     * The finder's experience cards (type 18) for [viewer]: others' experiences the viewer has neither asked
     * to join, been let into nor skipped, each with its author and its category.
     */
    fun finderCards(viewer: UserRecord): List<Map<String, Any?>> = experiences.values
        .filter { it.userId != viewer.id && viewer.id !in it.requests && viewer.id !in it.approved && it.id !in skipped[viewer.id].orEmpty() }
        .mapNotNull { record -> state.users[record.userId]?.let { author ->
            mapOf("type" to 18, "skippable" to true, "payload" to mapOf(
                "id" to record.id, "title" to (CATEGORIES.firstOrNull { it.first == record.categoryId }?.second ?: ""),
                "name" to author.name, "age" to author.birthDate?.let { author.age(state.today()) },
                "avatar" to author.photos.firstOrNull(), "experience" to mapOf("id" to record.id, "title" to record.title)))
        } }

    /** POST experience/skip?experience_id=: the user passes over another's experience; the finder offers it no more. */
    private fun skip(call: Call): Any? {
        val user = state.requireUser(call)
        val record = experience(call, "experience_id")
        if (record.userId == user.id) throw ApiError(ApiError.NOT_ALLOWED, "This is your own experience")
        return mapOf("status" to skipped.getOrPut(user.id) { HashSet() }.add(record.id))
    }

    private fun own(userId: Long) = experiences.values.firstOrNull { it.userId == userId }

    private fun experience(call: Call, key: String): ExperienceRecord =
        call.param(key)?.toLongOrNull()?.let { experiences[it] }
            ?: throw ApiError.field(key, "This experience does not exist")

    private fun authored(call: Call, user: UserRecord): ExperienceRecord =
        experience(call, "experience_id").also {
            if (it.userId != user.id) throw ApiError(ApiError.NOT_ALLOWED, "This is not your experience")
        }

    /** The create wizard's settings: the catalogue, the first category preselected, and the user's own avatar for the preview. */
    private fun settings(call: Call): Any? {
        val user = state.requireUser(call)
        return mapOf("settings" to mapOf(
            "categories" to CATEGORIES.mapIndexed { index, (id, title, emoji) ->
                mapOf("id" to id, "title" to title, "emoji" to emoji, "preselected" to (index == 0))
            },
            "types" to TYPES.map { (type, title, description) -> mapOf("type" to type, "title" to title, "description" to description) },
            "placeholders" to mapOf("name" to NAME_EXAMPLES, "description" to DESCRIPTION_EXAMPLES),
            "skipOptions" to SKIP_OPTIONS.mapIndexed { index, title -> mapOf("id" to index + 1, "title" to title) },
            "userAvatar" to user.photos.firstOrNull()?.get("urlS"),
            "finishDeepLink" to FINISH_LINK
        ))
    }

    /** One experience per user at a time. */
    private fun canCreate(call: Call): Any? {
        val user = state.requireUser(call)
        return mapOf("canCreate" to (own(user.id) == null))
    }

    /** Other users' experiences as feed items, newest first, 10 a page before last_ts. */
    private fun list(call: Call): Any? {
        val user = state.requireUser(call)
        val before = call.param("last_ts")?.toLongOrNull()
        val items = experiences.values.filter { it.userId != user.id }
            .sortedWith(compareByDescending<ExperienceRecord> { it.createdAt }.thenByDescending { it.id })
            .filter { before == null || it.createdAt * 1000 + it.id < before }
            .take(PAGE)
        return mapOf("list" to items.map { feedItem(it) })
    }

    /** The category's experiences that most people joined, offered as starting points. */
    private fun templates(call: Call): Any? {
        state.requireUser(call)
        val categoryId = call.param("category_id")?.toIntOrNull()
            ?: throw ApiError.field("category_id", "Choose a category")
        val items = experiences.values.filter { it.categoryId == categoryId }
            .sortedByDescending { it.approved.size }.take(PAGE)
            .map {
                mapOf("title" to it.title, "description" to it.description, "online" to it.online,
                    "type" to it.type, "imageUrl" to imageUrl(it), "photoId" to it.photoId,
                    "category" to categoryId.toString())
            }
        return mapOf("templates" to items)
    }

    private fun create(call: Call): Any? {
        val user = state.requireUser(call)
        if (own(user.id) != null) throw ApiError(ApiError.NOT_ALLOWED, "You already have an experience")
        val title = call.required("title", "Name your experience").trim()
        if (title.length !in 5..60) throw ApiError.field("title", "The name takes 5 to 60 characters")
        val description = call.required("description", "Describe your experience").trim()
        if (description.length !in 10..500) throw ApiError.field("description", "The description takes 10 to 500 characters")
        val record = ExperienceRecord(
            nextId++, user.id, title, description,
            call.param("online")?.toIntOrNull() ?: 0,
            call.param("category_id")?.toIntOrNull() ?: 0,
            call.param("photo_id")?.toIntOrNull() ?: 0,
            call.param("type")?.toIntOrNull() ?: 2,
            state.now()
        )
        experiences[record.id] = record
        state.experienceChats[record.id] = CommunityChatRecord(EXPERIENCE_CHATS + record.id, title, user.id, 1, record.createdAt)
        return pageJson(user, record)
    }

    private fun page(call: Call): Any? {
        val user = state.requireUser(call)
        return pageJson(user, experience(call, "experienceId"))
    }

    private fun delete(call: Call): Any? {
        val user = state.requireUser(call)
        val record = authored(call, user)
        experiences.remove(record.id)
        state.experienceChats.remove(record.id)
        return mapOf("status" to true)
    }

    private fun requested(call: Call): Any? {
        val user = state.requireUser(call)
        val record = authored(call, user)
        return members(record.requests, call.param("last_ts")?.toLongOrNull())
    }

    private fun approvedList(call: Call): Any? {
        val user = state.requireUser(call)
        val record = experience(call, "experience_id")
        if (record.userId != user.id && user.id !in record.approved) {
            throw ApiError(ApiError.NOT_ALLOWED, "Only members see who joined")
        }
        return members(record.approved, call.param("last_ts")?.toLongOrNull())
    }

    private fun approve(call: Call): Any? {
        val user = state.requireUser(call)
        val record = authored(call, user)
        val userId = call.param("user_id")?.toLongOrNull()
        val askedAt = userId?.let { record.requests.remove(it) }
            ?: throw ApiError.field("user_id", "This user did not ask to join")
        record.approved[userId] = maxOf(askedAt, state.now())
        state.groupChatMembers.getOrPut(EXPERIENCE_CHATS + record.id) { linkedSetOf(record.userId) }.add(userId)
        return mapOf("status" to true)
    }

    /** The author turns a request down: the user leaves the requests without being let in. */
    private fun decline(call: Call): Any? {
        val user = state.requireUser(call)
        val record = authored(call, user)
        call.param("user_id")?.toLongOrNull()?.let { record.requests.remove(it) }
            ?: throw ApiError.field("user_id", "This user did not ask to join")
        return mapOf("status" to true)
    }

    private fun join(call: Call): Any? {
        val user = state.requireUser(call)
        val record = experience(call, "experience_id")
        if (record.userId == user.id) throw ApiError(ApiError.NOT_ALLOWED, "This is your own experience")
        if (user.id in record.requests || user.id in record.approved) return mapOf("status" to false)
        record.requests[user.id] = state.now()
        return mapOf("status" to true)
    }

    /** 1 can ask, 2 asked and waiting, 3 let in (or the author): the chat's link comes with it. */
    private fun canJoin(call: Call): Any? {
        val user = state.requireUser(call)
        val record = experience(call, "experience_id")
        val status = when (user.id) {
            record.userId, in record.approved -> 3
            in record.requests -> 2
            else -> 1
        }
        return mapOf("canJoin" to status.toString(),
            "deepLink" to (if (status == 3) chatLink(record) else null))
    }

    private fun tutorialCompleted(call: Call): Any? {
        val user = state.requireUser(call)
        val type = call.param("type")?.toIntOrNull() ?: throw ApiError.field("type", "Unknown tutorial")
        tutorialsDone.getOrPut(user.id) { HashSet() }.add(type)
        return mapOf("status" to true)
    }

    private fun skipOption(call: Call): Any? {
        val user = state.requireUser(call)
        val option = call.param("option")?.toLongOrNull() ?: throw ApiError.field("option", "Choose an option")
        skipOptions.getOrPut(user.id) { ArrayList() }.add(option)
        return mapOf("status" to true)
    }

    private fun members(from: Map<Long, Long>, before: Long?): Map<String, Any?> {
        val list = from.entries.filter { before == null || it.value > before }
            .sortedBy { it.value }.take(PAGE)
            .mapNotNull { (id, ts) -> state.users[id]?.let { mapOf("user" to userJson(it), "ts" to ts) } }
        return mapOf("list" to list)
    }

    private fun pageJson(viewer: UserRecord, record: ExperienceRecord): Map<String, Any?> {
        val author = state.users[record.userId]
        val model = mapOf(
            "id" to record.id, "userId" to record.userId, "user" to author?.let { userJson(it) },
            "title" to record.title, "description" to record.description, "online" to (record.online == 1),
            "moderation" to 2, "requestsCount" to record.requests.size, "joinsCount" to record.approved.size,
            "imageUrl" to imageUrl(record), "createTs" to record.createdAt, "type" to record.type,
            "chatData" to (if (viewer.id == record.userId || viewer.id in record.approved)
                mapOf("deepLink" to chatLink(record), "messagesCount" to 0) else null),
            "shareLink" to "https://app.sample.example/experience/${record.id}"
        )
        val tutorial = if (1 in tutorialsDone[viewer.id].orEmpty()) null else 1
        return mapOf("model" to model, "icebreakers" to emptyList<Any>(), "tutorial" to tutorial)
    }

    private fun feedItem(record: ExperienceRecord): Map<String, Any?> = mapOf(
        "type" to 1, "id" to record.id, "title" to record.title,
        "additionalData" to mapOf("subTitle" to record.description,
            "icon" to state.users[record.userId]?.photos?.firstOrNull()?.get("urlS"),
            "images" to listOf(imageUrl(record))),
        "deepLink" to "peltaza://local/experience?id=${record.id}",
        // The paging cursor: creation time in ms, with the id keeping equal times apart.
        "ts" to record.createdAt * 1000 + record.id
    )

    private fun userJson(user: UserRecord): Map<String, Any?> = mapOf(
        "id" to user.id, "name" to user.name, "avatar" to user.photos.firstOrNull(),
        "isOnline" to true, "genderValue" to user.gender
    )

    private fun imageUrl(record: ExperienceRecord) = state.artUrl("experience-${record.photoId}")

    private fun chatLink(record: ExperienceRecord) = "peltaza://local/chat?chat_id=${EXPERIENCE_CHATS + record.id}"

    companion object {
        const val PAGE = 10
        /** Experience chats' ids: the experience's id above this, apart from the communities' chats. */
        const val EXPERIENCE_CHATS = 1_000_000L
        /** The create wizard's catalogue (experience/settings): categories (id, title, emoji), types (online 1 or 0), examples, reasons to leave, where the wizard ends. */
        val CATEGORIES = listOf(Triple(1, "Games", "\uD83C\uDFB2"), Triple(2, "Outdoors", "\uD83C\uDF33"), Triple(3, "Food", "\uD83C\uDF5D"))
        val TYPES = listOf(Triple(1, "Online", "Meet on a video call"), Triple(0, "In person", "Meet at a place you choose"))
        val NAME_EXAMPLES = listOf("Sunday chess club", "Picnic in the park")
        val DESCRIPTION_EXAMPLES = listOf("We play a few quick games and talk about the best moves.")
        val SKIP_OPTIONS = listOf("I have no idea yet", "I will do it later")
        const val FINISH_LINK = "peltaza://local/stories_tab"
    }
}
