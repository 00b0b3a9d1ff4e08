// Stand-in for the app's server, which cannot be had: the server-driven registration questionnaire
// (RegflowApi, "regflow/settings"). GET answers with the questions the user has not answered yet,
// chained in order, with the start and final screens; POST checks one answer against its question
// and stores it on the user.
package com.peltaza.app.stubs.backend

class RegflowEndpoints(private val state: BackendState) {

    fun register(routes: Routes) {
        routes.get(Service.APP, "regflow/settings", ::questionnaire)
        routes.post(Service.APP, "regflow/settings", ::answer)
    }

    /** [startTab] is the id of the tab the app opens first after an answer (StartTab). */
    private class Option(val key: String, val title: String, val startTab: String? = null, val weight: Int = 0)

    private class Question(
        val id: Long,
        val key: String,
        val viewType: Int,
        val title: String,
        val multiselect: Boolean = false,
        val skippable: Boolean = false,
        val options: List<Option> = emptyList(),
        val range: IntRange = 0..0,
        val defaults: List<Int> = emptyList(),
        val payedValue: Int? = null
    )

    private fun questionnaire(call: Call): Any? {
        val user = state.requireUser(call)
        val open = QUESTIONS.filter { it.key !in user.regflowAnswers }
        return mapOf(
            "startScreen" to mapOf("nextQuestionId" to open.firstOrNull()?.id),
            "questions" to open.mapIndexed { index, question -> json(question, open.getOrNull(index + 1)?.id) },
            "finalScreen" to mapOf(
                "key" to "regflow_final",
                "title" to "Finding people for you",
                "isBiggerText" to false,
                "delay" to 1,
                "loaderStyle" to 0
            )
        )
    }

    /** The question as the app's BaseQuestion subtypes read it; [next] is the following open question. */
    private fun json(q: Question, next: Long?): Map<String, Any?> {
        val base = mapOf(
            "id" to q.id, "key" to q.key, "viewType" to q.viewType, "title" to q.title,
            "multiselect" to q.multiselect, "skippable" to q.skippable,
            "nextQuestionId" to next, "skipNextQuestionId" to next
        )
        return base + when (q.viewType) {
            LIST -> mapOf("answers" to q.options.mapIndexed { i, o ->
                mapOf("id" to i + 1L, "key" to o.key, "title" to o.title, "nextQuestionId" to next,
                    "weight" to o.weight, "startTab" to o.startTab)
            })
            PHOTO -> mapOf(
                "answers" to q.options.mapIndexed { i, o ->
                    mapOf("id" to i + 1L, "key" to o.key, "title" to o.title, "nextQuestionId" to next,
                        "image" to state.artUrl("regflow"))
                },
                "additional" to mapOf(
                    "description" to "We will show you people who want the same.",
                    "appendBtn" to "Sounds good",
                    "discardBtn" to "Let me change"
                )
            )
            SLIDER -> mapOf("answer" to mapOf(
                "id" to q.id * 10, "key" to q.key, "text" to q.title, "nextQuestionId" to next,
                "description" to "You can change it later in the filters",
                "rangeValue" to mapOf("minValue" to q.range.first, "maxValue" to q.range.last,
                    "defaultValue" to q.defaults[0], "payedValue" to q.payedValue)
            ))
            else -> mapOf("answer" to mapOf(
                "id" to q.id * 10, "key" to q.key, "text" to q.title, "nextQuestionId" to next,
                "description" to "You can change it later in the filters",
                "rangeValue" to mapOf("minValue" to q.range.first, "maxValue" to q.range.last,
                    "defaultValueStart" to q.defaults[0], "defaultValueEnd" to q.defaults[1])
            ))
        }
    }

    /** Form: question (its key), answer, viewType. The answer must fit the question it names. */
    private fun answer(call: Call): Any? {
        val user = state.requireUser(call)
        val key = call.required("question", "The question is missing")
        val question = QUESTIONS.firstOrNull { it.key == key } ?: throw ApiError.field("question", "Unknown question $key")
        val answer = call.required("answer", "The answer is empty")
        if (call.param("viewType")?.toIntOrNull() != question.viewType) {
            throw ApiError.field("viewType", "The answer does not fit question $key")
        }
        when (question.viewType) {
            LIST, PHOTO -> {
                val chosen = answer.split(',').map { it.trim() }
                val known = question.options.map { it.key }
                if (chosen.any { it !in known } || (!question.multiselect && chosen.size != 1) || chosen.toSet().size != chosen.size) {
                    throw ApiError.field("answer", "Choose from the answers offered")
                }
            }
            else -> {
                val values = answer.split(',').map { it.trim().toIntOrNull() }
                val expected = if (question.viewType == SLIDER) 1 else 2
                if (values.size != expected || values.any { it == null || it !in question.range } ||
                    (expected == 2 && values[0]!! > values[1]!!)
                ) {
                    throw ApiError.field("answer", "The value is out of range ${question.range.first}..${question.range.last}")
                }
            }
        }
        user.regflowAnswers[key] = answer
        return mapOf("question" to key, "answer" to answer, "open" to QUESTIONS.count { it.key !in user.regflowAnswers })
    }

    private companion object {
        const val LIST = 1
        const val PHOTO = 2
        const val SLIDER = 3
        const val RANGE = 4

        val QUESTIONS = listOf(
            Question(1, "looking_for", LIST, "What are you looking for?", options = listOf(
                Option("relationship", "A relationship"),
                Option("friends", "New friends"),
                Option("chat", "Someone to chat with")
            )),
            Question(2, "mood", PHOTO, "Which date would you choose?", options = listOf(
                Option("coffee", "Coffee"), Option("walk", "A walk"), Option("cinema", "Cinema")
            )),
            Question(3, "interests", LIST, "What do you like?", multiselect = true, skippable = true, options = listOf(
                Option("music", "Music", "2", 1), Option("sport", "Sport", "1", 2), Option("travel", "Travel", "3", 3)
            )),
            Question(4, "distance", SLIDER, "How far can they be?", range = 1..100, defaults = listOf(50), payedValue = 30),
            Question(5, "age_range", RANGE, "Which ages?", range = 18..80, defaults = listOf(25, 35))
        )
    }
}
