/*
 * Wraps the list of answer items produced by toProfileAnswer.
 */
package com.peltaza.app.profileanswers.entity

import androidx.annotation.Keep

@Keep
data class ProfileAnswerCarrierEntity(
    val answers: List<ProfileAnswerItemEntity>
)
