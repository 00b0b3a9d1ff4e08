// Stand-in for the app's server, which cannot be had: profile filling (FillingApi "user/filling").
// The sections are answered from the user's stored profile fields: without a field asked for, the
// sections the user has not filled yet; with one, that section with what it holds now. Answers come
// back through "user/profile" (StartupEndpoints), where the app's "multiValues" are unpacked. What a
// user filled in comes back on their profile and the owner's as info tags (infoTags).
package com.peltaza.app.stubs.backend

class FillingEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "user/filling", ::filling)
    }

    private fun filling(call: Call): Any? {
        val user = state.requireUser(call)
        val asked = call.param("field")?.takeIf { it.isNotEmpty() }
        val sections = if (asked != null) {
            SECTIONS.filter { it == asked }.ifEmpty { throw ApiError.field("field", "Unknown profile section $asked") }
        } else {
            SECTIONS.filter { section -> keysOf(section).any { user.fields[it].isNullOrEmpty() } }
        }
        return mapOf("fields" to sections.map { section(it, user) })
    }

    private fun keysOf(section: String) = when (section) {
        EDUCATION -> listOf("school", "speciality")
        else -> listOf(section)
    }

    /** One section in the shape FillingProfile reads. */
    private fun section(key: String, user: UserRecord): Map<String, Any?> {
        val stored = user.fields[key]
        return when (key) {
            "height" -> {
                val metric = heightMetric(user)
                mapOf(
                    "key" to key, "type" to "height", "name" to "Height", "emoji" to "\uD83D\uDCCF",
                    "text" to "How tall are you?", "metricKey" to "height_metric", "metric" to metric,
                    // Centimetres as a number, feet and inches as {"ft", "in"}.
                    "value" to stored?.let { value ->
                        val parts = value.split(',').map { it.trim().toIntOrNull() ?: 0 }
                        if (metric == 2) mapOf("ft" to parts[0], "in" to parts.getOrElse(1) { 0 }) else parts[0]
                    }
                )
            }
            "relationship", "languages" -> {
                val multi = key == "languages"
                val selected = stored?.split(',')?.mapNotNull { it.trim().toIntOrNull() }
                mapOf(
                    "key" to key, "type" to "enum", "name" to key.replaceFirstChar { it.uppercase() },
                    "emoji" to if (multi) "\uD83D\uDDE3" else "\u2764\uFE0F",
                    "text" to if (multi) "Which languages do you speak?" else "What is your relationship status?",
                    "multiSelect" to multi,
                    "values" to (if (multi) LANGUAGES else RELATIONSHIPS).mapIndexed { i, name -> mapOf("id" to i + 1, "name" to name) },
                    "selectedValue" to if (multi) selected.orEmpty() else selected?.firstOrNull()
                )
            }
            "about" -> mapOf(
                "key" to key, "type" to "string", "name" to "About", "emoji" to "\u270D\uFE0F",
                "text" to "Tell people about yourself", "length" to 250,
                "placeholder" to "A few words about you", "hint" to "About me", "selectedStringValue" to stored
            )
            else -> mapOf(
                "key" to key, "type" to "multiInput", "emoji" to "\uD83C\uDF93", "text" to "Your education",
                "fields" to listOf(
                    mapOf("key" to "school", "type" to "input", "label" to "School", "maxLength" to 100,
                        "placeholder" to "Where did you study?", "value" to user.fields["school"]),
                    mapOf("key" to "speciality", "type" to "modalEnum", "label" to "Speciality",
                        "modalText" to "Choose your speciality",
                        "values" to SPECIALITIES.mapIndexed { i, name -> mapOf("id" to i + 1, "name" to name) },
                        "selectedValue" to (user.fields["speciality"]?.toIntOrNull() ?: -1))
                )
            )
        }
    }

    companion object {
        private const val EDUCATION = "education"
        private val SECTIONS = listOf("height", "relationship", "languages", "about", EDUCATION)
        private val RELATIONSHIPS = listOf("Single", "In a relationship", "It's complicated")
        private val LANGUAGES = listOf("English", "Spanish", "French", "German")
        private val SPECIALITIES = listOf("Engineering", "Medicine", "Arts", "Law")

        /** The user's height unit: the one saved with the height, else the app's (1 centimetres, 2 feet and inches). */
        private fun heightMetric(user: UserRecord) = user.fields["height_metric"]?.toIntOrNull() ?: if (user.usesMetricSystem == false) 2 else 1

        /**
         * The user's filled-in details as InfoTag reads them (emoji, key, value), under the keys the
         * filling sections and the profile header (education, occupation) use; the occupation is the
         * "job" field. Details not filled in give no tag.
         */
        fun infoTags(user: UserRecord): List<Map<String, String>> {
            val fields = user.fields
            fun ids(key: String) = fields[key].orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
            val height = fields["height"]?.takeIf { it.isNotBlank() }?.let { value ->
                val parts = value.split(',').map { it.trim() }
                if (heightMetric(user) == 2) "${parts[0]}' ${parts.getOrElse(1) { "0" }}\"" else "${parts[0]} cm"
            }
            val education = listOfNotNull(fields["school"]?.takeIf { it.isNotBlank() },
                ids("speciality").firstOrNull()?.let { SPECIALITIES.getOrNull(it - 1) }).joinToString(", ").takeIf { it.isNotEmpty() }
            return listOf(
                Triple("\uD83D\uDCCF", "height", height),
                Triple("\uD83C\uDF93", EDUCATION, education),
                Triple("\uD83D\uDCBC", "occupation", fields["job"]?.takeIf { it.isNotBlank() }),
                Triple("\u2764\uFE0F", "relationship", ids("relationship").firstOrNull()?.let { RELATIONSHIPS.getOrNull(it - 1) }),
                Triple("\uD83D\uDDE3", "languages", ids("languages").mapNotNull { LANGUAGES.getOrNull(it - 1) }.joinToString(", ").takeIf { it.isNotEmpty() })
            ).mapNotNull { (emoji, key, value) -> value?.let { mapOf("emoji" to emoji, "key" to key, "value" to it) } }
        }
    }
}
