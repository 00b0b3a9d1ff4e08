// Stand-in for the app's server, which cannot be had: the interests picker. The catalogue is
// fixed; what the user picked is the profile field of each category (ids joined by commas), which
// the app saves through "user/profile" (StartupEndpoints unpacks its "multiValues").
package com.peltaza.app.stubs.backend

class ProfileInterestsEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "user/screen", ::screen)
    }

    private fun screen(call: Call): Any? {
        val user = state.requireUser(call)
        if (call.param("field") != "interestGroup") throw ApiError.field("field", "Unknown screen")
        return mapOf(
            "maxInterests" to MAX_INTERESTS,
            "categories" to CATEGORIES.map { (key, names) ->
                val picked = user.fields[key].orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }
                mapOf("key" to key, "name" to key.replaceFirstChar { it.uppercase() },
                    "values" to names.mapIndexed { i, name ->
                        mapOf("id" to id(key, i), "name" to name, "emoji" to "", "checked" to (id(key, i) in picked))
                    })
            }
        )
    }

    /** Ids run on across categories: music 1-3, sports 4-6. */
    private fun id(key: String, index: Int): Long =
        CATEGORIES.takeWhile { it.first != key }.sumOf { it.second.size } + index + 1L

    companion object {
        const val MAX_INTERESTS = 3
        val CATEGORIES = listOf(
            "music" to listOf("Rock", "Jazz", "Pop"),
            "sports" to listOf("Running", "Tennis", "Yoga")
        )
    }
}
