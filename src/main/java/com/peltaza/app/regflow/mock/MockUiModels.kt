@file:JvmName("MockUiModels")

package com.peltaza.app.regflow.mock

import com.peltaza.app.regflow.data.RegflowListAnswer

/**
 * Ten answers with ids 0 to 9; each answer's nextQuestion is its id plus one, so answer 9
 * points at 10.
 */
fun createOccupationAnswers(): List<RegflowListAnswer> =
    mutableListOf<RegflowListAnswer>().apply {
        repeat(10) {
            add(
                RegflowListAnswer(
                    it.toLong(),
                    "rand_key #$it",
                    "",
                    "Business #$it",
                    false,
                    nextQuestion = it + 1L,
                    it + 1
                )
            )
        }
    }
