/*
 * Reports a like on a profile answer to the tracking service. trackAnswerLikeAction picks the
 * plain-like event or the comment event depending on the message. It serializes the user id,
 * question id and answer, plus the comment text when there is one, to JSON, and enqueues the event
 * with the given timestamp.
 */
package com.peltaza.app.profileanswers

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity

class ProfileAnswerTrackService(private val trackService: TrackService) {

    companion object {
        private const val EVENT_NAME_LIKE_PROFILE_ANSWER = "click_likeAnswer"
        private const val EVENT_NAME_LIKE_PROFILE_ANSWER_WITH_MESSAGE =
            "click_commentAnswer"
    }


    private val EVENT_PARAM_USER_ID = "user_id"
    private val EVENT_PARAM_COMMENT_TEXT = "comment_text"

    private val EVENT_PARAM_QUESTION_ID = "question_id"
    private val EVENT_PARAM_QUESTION_ANSWER = "answer"

    fun trackAnswerLikeAction(
        userId: Long,
        message: String?,
        answer: ProfileAnswerItemEntity,
        timeStamp: Long
    ) {

        // Both vals are assigned exactly once, in whichever branch runs.
        val jsonObjectString: String
        val eventName: String


        // Like the answer only
        if (message.isNullOrEmpty() || message.isBlank()) {

            // A null, empty or whitespace-only message such as "  " counts as a plain like, and
            // comment_text is left out of the payload.
            eventName = EVENT_NAME_LIKE_PROFILE_ANSWER
            // The question id is sent as a string, while user_id keeps its Long value.
            jsonObjectString = mapOf(
                    EVENT_PARAM_USER_ID to userId,
                    EVENT_PARAM_QUESTION_ID to answer.id.toString(),
                    EVENT_PARAM_QUESTION_ANSWER to answer.answer,
                ).toJson()
        } else {
            // Like the answer with a comment
            eventName = EVENT_NAME_LIKE_PROFILE_ANSWER_WITH_MESSAGE
            jsonObjectString = mapOf(
                    EVENT_PARAM_USER_ID to userId,
                    EVENT_PARAM_COMMENT_TEXT to message,
                    EVENT_PARAM_QUESTION_ID to answer.id.toString(),
                    EVENT_PARAM_QUESTION_ANSWER to answer.answer,
                ).toJson()
        }

        // The request is enqueued with the shared TrackingRequestCallback, so this method returns
        // without waiting for a response.
        trackService
            .trackEvent(
                eventName,
                jsonObjectString,
                timeStamp
            ).enqueue(TrackingRequestCallback)
    }
}
