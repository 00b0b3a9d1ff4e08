// Stand-in for the app's server, which cannot be had: the finder filter endpoints (FinderService).
// The filter screen's sections are built from the filters the user saved; which filters are premium
// is the server's word, and the app decides from the owner's VIP state whether they are locked.
package com.peltaza.app.stubs.backend

import com.google.gson.JsonParser

class FinderEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "sympathy/filters", ::filters)
        routes.post(Service.APP, "sympathy/v2/singlefilter", ::singleFilter)
    }

    private fun filters(call: Call): Any? {
        val user = state.requireUser(call)
        val metric = call.query["usesMetricSystem"]?.lastOrNull() != "false"
        val saved = user.filters
        fun int(key: String, default: Int) = saved[key]?.toIntOrNull() ?: default
        return mapOf(
            "filters" to listOf(
                mapOf(
                    "type" to "range", "key" to "age", "title" to "Age", "step" to 1f,
                    "values" to mapOf("start" to int("age_from", 18), "end" to int("age_to", 35), "min" to 18, "max" to 80)
                ),
                mapOf(
                    "type" to "distance", "key" to "distance", "title" to "Distance", "metric" to if (metric) 0 else 1,
                    "values" to mapOf("min" to 1, "max" to if (metric) 160 else 100, "limit" to int("distance", 50))
                ),
                mapOf(
                    "type" to "switch", "key" to "verified_only", "title" to "Verified profiles only",
                    "isPremium" to true, "isChecked" to (saved["verified_only"] == "1")
                ),
                mapOf(
                    "type" to "section", "key" to "nearby", "title" to "Nearby", "isPremium" to true,
                    "subSections" to listOf(
                        mapOf("type" to "switch", "key" to "online_only", "title" to "Online now", "isChecked" to (saved["online_only"] == "1"))
                    )
                )
            )
        )
    }

    /** One filter at a time: "filters" is a JSON object of key to value. */
    private fun singleFilter(call: Call): Any? {
        val user = state.requireUser(call)
        val json = call.form["filters"]?.lastOrNull() ?: return mapOf("error" to mapOf("message" to "No filter"))
        JsonParser.parseString(json).asJsonObject.entrySet().forEach { (key, value) ->
            user.filters[key] = if (value.isJsonPrimitive) value.asString else value.toString()
        }
        return mapOf("filters" to user.filters)
    }
}
