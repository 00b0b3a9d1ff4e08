// Stand-in for the app's server, which cannot be had: the server-driven onboarding screens
// (OnboardingApi). Before sign-in, the pre-onboarding and feature description slides; after it, the
// registration pages the user has not answered yet (with a location page while the app reports no
// location permission), each answer checked and stored on the user by "onboarding/save".
package com.peltaza.app.stubs.backend

import com.google.gson.JsonParser

class OnboardingEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "onboarding/preonboarding") { slides(fixedSlides(media)) }
        routes.get(Service.APP, "onboarding/featuredescription") { slides(scrollableSlides(media)) }
        routes.get(Service.APP, "onboarding/preregistration", ::registration)
        routes.get(Service.APP, "onboarding/regmaster", ::registration)
        routes.post(Service.APP, "onboarding/save", ::save)
    }

    /** The address of the pages' picture. */
    private val media: String get() = state.artUrl("onboarding")

    private fun slides(center: Map<String, Any?>): Any? = mapOf(
        "startPageId" to 1,
        "pages" to listOf(
            page(1, "slides", center, horizontalNext(), transition("simple", 2)),
            page(
                2, "start",
                mapOf("type" to "info", "mediaUrl" to media,
                    "infoBlock" to mapOf("primaryText" to "Find your people", "secondaryText" to "Sign in to start")),
                mapOf("type" to "verticalButtons", "buttons" to listOf(button("login", "Sign in", "login"))),
                transition("close", -1)
            )
        )
    )

    /** The pages of the questions still open for the user, chained in order (then the experience offer, where made), then the final screen. */
    private fun registration(call: Call): Any? {
        val user = state.requireUser(call)
        val locationGranted = call.param("location") == "1"
        val open = QUESTIONS.filter { it !in user.onboardingAnswers && (it != "location" || !locationGranted) } +
            listOfNotNull(EXPERIENCE.takeIf { state.experienceOnboardingOffered })
        val pageKeys = QUESTIONS + EXPERIENCE
        return mapOf(
            "startPageId" to (open.firstOrNull()?.let { pageKeys.indexOf(it) + 1 } ?: -1),
            "pages" to open.mapIndexed { i, key ->
                val next = open.getOrNull(i + 1)?.let { pageKeys.indexOf(it) + 1L }
                question(pageKeys.indexOf(key) + 1L, key, if (next == null) transition("finish", -1) else transition("simple", next))
            },
            "finalScreen" to mapOf("key" to "onboarding_final", "title" to "Setting up your profile", "delay" to 1, "loaderStyle" to 0)
        )
    }

    private fun question(id: Long, key: String, transition: Map<String, Any?>): Map<String, Any?> {
        val next = listOf(button("forward", "Continue", "next", enabled = false))
        return when (key) {
            "name" -> page(id, key, mapOf(
                "type" to "inputString",
                "infoBlock" to mapOf("primaryText" to "What is your name?"),
                "input" to mapOf("title" to "Name", "placeholder" to "Your name", "length" to NAME_MAX, "minLength" to NAME_MIN)
            ), vertical(next), transition)
            "birthday" -> page(id, key, mapOf(
                "type" to "datepicker",
                "infoBlock" to mapOf("primaryText" to "When is your birthday?", "tertiaryText" to "Nice to meet you, {name}!"),
                "dateStart" to "2000-01-01",
                "confirmation" to mapOf("title" to "You are {age}?", "desc" to "Your age is shown on your profile",
                    "buttonConfirmText" to "Yes", "buttonCancelText" to "Change", "confirmTrack" to "birthday_confirm")
            ), vertical(next), transition)
            "looking_for" -> page(id, key, mapOf(
                "type" to "selectionRadios",
                "infoBlock" to mapOf("primaryText" to "Who are you looking for?"),
                "selectionCard" to LOOKING_FOR.mapIndexed { i, title -> mapOf("id" to i + 1, "title" to title) },
                "minOptionCheck" to 1
            ), vertical(next), transition)
            EXPERIENCE -> page(id, key, mapOf(
                "type" to "info", "mediaUrl" to media,
                "infoBlock" to mapOf("primaryText" to "Meet over what you love", "secondaryText" to "Invite people to an experience of yours")
            ), vertical(listOf(button("experience", "Host an experience", "experienceOnboarding"), button("skip", "Not now", "finder", style = "ghost"))), transition)
            else -> page(id, key, mapOf(
                "type" to "info", "mediaUrl" to media,
                "infoBlock" to mapOf("primaryText" to "See people nearby", "secondaryText" to "Allow access to your location")
            ), vertical(listOf(button("location", "Allow", "location"), button("skip", "Not now", "skip", style = "ghost"))), transition)
        }
    }

    /** Form: key (the page key) and answer, checked for the page it names. */
    private fun save(call: Call): Any? {
        val user = state.requireUser(call)
        val key = call.required("key", "The question is missing")
        if (key !in QUESTIONS) throw ApiError.field("key", "Unknown question $key")
        val answer = call.param("answer").orEmpty()
        when (key) {
            "name" -> {
                val name = answer.trim()
                if (name.length !in NAME_MIN..NAME_MAX) throw ApiError.field("name", "Use from $NAME_MIN to $NAME_MAX characters")
                user.name = name
            }
            "birthday" -> {
                val date = runCatching { JsonParser.parseString(answer).asJsonObject.get("date").asString }.getOrNull()
                    ?: throw ApiError.field("birthday", "Invalid date of birth")
                user.birthDate = AuthEndpoints.birthDateOf(date, state.today())
            }
            "looking_for" -> {
                val chosen = answer.split(',').mapNotNull { it.trim().toIntOrNull() }
                if (chosen.isEmpty() || chosen.any { it !in 1..LOOKING_FOR.size }) {
                    throw ApiError.field("looking_for", "Choose from the answers offered")
                }
                user.lookingForGender = chosen
            }
        }
        user.onboardingAnswers[key] = answer
        return mapOf("key" to key, "saved" to true)
    }

    private fun page(id: Long, key: String, center: Map<String, Any?>, bottom: Map<String, Any?>, transition: Map<String, Any?>) =
        mapOf("id" to id, "key" to key, "track" to key, "center" to center, "bottom" to bottom, "transition" to transition)

    private fun transition(type: String, next: Long) = mapOf("type" to type, "nextPageId" to next)

    private fun button(id: String, title: String, link: String, enabled: Boolean = true, style: String = "accentPrimary") =
        mapOf("type" to id, "title" to title, "track" to id, "deeplink" to link, "enabled" to enabled, "style" to style)

    private fun vertical(buttons: List<Map<String, Any?>>) = mapOf("type" to "verticalButtons", "buttons" to buttons)

    private fun horizontalNext() = mapOf(
        "type" to "horizontalButtons", "controlType" to "pageControl",
        "right" to mapOf("type" to "forward", "iconName" to "arrow_right", "track" to "next", "deeplink" to "next")
    )

    private companion object {
        const val NAME_MIN = 2
        const val NAME_MAX = 20
        val QUESTIONS = listOf("name", "birthday", "looking_for", "location")
        const val EXPERIENCE = "experience"
        val LOOKING_FOR = listOf("Men", "Women", "Everyone")

        fun fixedSlides(media: String) = mapOf(
            "type" to "infoFixedCollection", "mediaUrl" to media,
            "slides" to listOf(
                mapOf("primaryText" to "Meet new people", "secondaryText" to "Every day someone new nearby"),
                mapOf("primaryText" to "Chat freely", "secondaryText" to "Say hello when you both like each other"),
                mapOf("primaryText" to "Go live", "secondaryText" to "Stream and watch people you like")
            )
        )
        fun scrollableSlides(media: String) = mapOf(
            "type" to "infoCollection",
            "slides" to listOf(
                mapOf("primaryText" to "Likes", "secondaryText" to "See who likes you", "mediaUrl" to media),
                mapOf("primaryText" to "Boost", "secondaryText" to "Be seen first", "mediaUrl" to media)
            )
        )
    }
}
