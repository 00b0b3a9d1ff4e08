/*
 * Sends one tracking event per survey action, built from the survey id, screen type and id, a
 * skippable flag and, unless skipped, the held answer list. The map is serialized to JSON and
 * enqueued with the fixed context given at construction.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyAnswerResponse
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse

class UxSurveyAnalytics(
    private val ctx: String,
    private val surveyId: Int,
    val trackService: TrackService,
    private val currentAnswers: List<UxSurveyAnswerResponse.Answer>,
    val findCurrentScreen: () -> UxSurveyResponse.Screens?
) {

    fun trackActionSurvey(
        method: String,
        type: String,
        isSkipped: Boolean,
        screenId: Int
    ) {
        val map = hashMapOf<String, Any>()
        map["survey_id"] = surveyId
        map["screen_type"] = type
        map["isSkippable"] = isSkipped
        map["screen_id"] = screenId
        // Answers go only into non-skipped events, and they are the list passed at construction,
        // so they reflect later answers only if that list itself changes.
        if (!isSkipped) map["answers"] = currentAnswers

        trackService.trackEventAndCtx(
            method,
            map.toJson(),
            ctx
        ).enqueue(TrackingRequestCallback)
    }
}
