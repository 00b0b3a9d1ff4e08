/*
 * Converts the network answer response into UI entities, dropping and logging any prompt without a
 * title and filling every other missing field with 0 or an empty string.
 */
package com.peltaza.app.profileanswers.entity

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.profileanswers.remote.reponse.PromptAnswerResponse
import com.peltaza.app.profileanswers.remote.reponse.UserAnswerResponse

/**
 * A null answers list yields an empty carrier rather than null.
 */
fun UserAnswerResponse.toProfileAnswer() =
    ProfileAnswerCarrierEntity(answers = answers?.mapNotNull { it.toUI() } ?: emptyList())

fun PromptAnswerResponse.toUI(): ProfileAnswerItemEntity? {
    if (title == null) {
        AnalyticsLogger.logException(IllegalArgumentException("Received $this bu title is required"))
        return null
    }
    return ProfileAnswerItemEntity(
        id = id ?: 0,
        emoji = emoji ?: "",
        title = title,
        answer = answer ?: "",
        placeholder = placeholder ?: "",
        comment = comment ?: ""
    )
}
