/*
 * Data holder for a thread's type, its myMajorCrush flag and an optional profile answer.
 */
package com.peltaza.app.thread

import com.peltaza.app.threads.ui.empty.RecommendedMessage

data class ThreadEntity(
    val threadType: Int,
    val myMajorCrush: Boolean,
    val profileAnswer: RecommendedMessage.ProfileAnswer?
)
