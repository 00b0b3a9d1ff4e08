// Stand-in for the app's server, which cannot be had: the discovery feed (FeedApiService on the main
// host). The feed is made of the experiences other users created (ExperienceEndpoints): one carousel
// per category, newest first, then the newest ones in a grid paged by a next-page link; a search
// matches title or description, optionally within one category (an empty text matches all of them).
package com.peltaza.app.stubs.backend

class FeedEndpoints(private val state: BackendState, private val experiences: ExperienceEndpoints) {
    /** Users who skipped the feed tutorial. */
    val tutorialSkipped = HashSet<Long>()

    fun register(routes: Routes) {
        routes.get(Service.APP, "feed", ::feed)
        routes.get(Service.APP, "feed/more", ::more)
        routes.post(Service.APP, "experience/search", ::search)
        routes.get(Service.APP, "experience/category", ::category)
        routes.get(Service.APP, "feed/tutorial/skip", ::skipTutorial)
    }

    /** Other users' experiences, newest first. */
    private fun others(user: UserRecord) = experiences.experiences.values.filter { it.userId != user.id }
        .sortedWith(compareByDescending<ExperienceRecord> { it.createdAt }.thenByDescending { it.id })

    private fun feed(call: Call): Any? {
        val user = state.requireUser(call)
        val all = others(user)
        val carousels = all.groupBy { it.categoryId }.toSortedMap().map { (categoryId, list) ->
            section(categoryId, CAROUSEL, list.take(ExperienceEndpoints.PAGE), "Category $categoryId")
        }
        val tutorial = if (user.id in tutorialSkipped || 1 in experiences.tutorialsDone[user.id].orEmpty()) 0 else 1
        return mapOf("feed" to carousels + grid(all, null), "tutorialType" to tutorial)
    }

    /** The grid's next page: experiences created before last_ts. */
    private fun more(call: Call): Any? {
        val user = state.requireUser(call)
        val before = call.param("last_ts")?.toLongOrNull() ?: throw ApiError.field("last_ts", "Nothing more to load")
        return mapOf("feed" to listOf(grid(others(user), before)), "tutorialType" to 0)
    }

    private fun search(call: Call): Any? {
        val user = state.requireUser(call)
        val query = call.param("q").orEmpty().trim().lowercase()
        val categoryId = call.param("category_id")?.toIntOrNull()
        val found = others(user).filter {
            (categoryId == null || it.categoryId == categoryId) &&
                (query in it.title.lowercase() || query in it.description.lowercase())
        }
        return mapOf("feed" to listOf(section(0, GRID, found.take(ExperienceEndpoints.PAGE), null)), "tutorialType" to 0)
    }

    private fun category(call: Call): Any? {
        val user = state.requireUser(call)
        val categoryId = call.param("category_id")?.toIntOrNull() ?: throw ApiError.field("category_id", "Choose a category")
        val list = others(user).filter { it.categoryId == categoryId }.take(ExperienceEndpoints.PAGE)
        return mapOf("feed" to listOf(section(categoryId, GRID, list, "Category $categoryId")), "tutorialType" to 0)
    }

    private fun skipTutorial(call: Call): Any? {
        tutorialSkipped.add(state.requireUser(call).id)
        return mapOf("status" to true)
    }

    private fun grid(all: List<ExperienceRecord>, before: Long?): Map<String, Any?> {
        val rest = all.filter { before == null || cursor(it) < before }
        val page = rest.take(ExperienceEndpoints.PAGE)
        val next = if (rest.size > page.size) "feed/more?last_ts=${cursor(page.last())}" else null
        return section(GRID_ID, GRID, page, "New", next)
    }

    private fun section(id: Int, type: Int, list: List<ExperienceRecord>, title: String?, next: String? = null) = mapOf(
        "id" to id, "type" to type, "itemsStyle" to MEDIUM, "pagination" to next,
        "payload" to mapOf("title" to title),
        "items" to list.map { record ->
            mapOf(
                "type" to 1, "id" to record.id, "title" to record.title,
                "additionalData" to mapOf("subTitle" to record.description),
                "deepLink" to "peltaza://local/experience?id=${record.id}",
                "ts" to cursor(record)
            )
        }
    )

    /** The paging cursor: creation time in ms, with the id keeping equal times apart. */
    private fun cursor(record: ExperienceRecord) = record.createdAt * 1000 + record.id

    companion object {
        private const val CAROUSEL = 1
        private const val GRID = 2
        private const val MEDIUM = 2
        private const val GRID_ID = 1000
    }
}
