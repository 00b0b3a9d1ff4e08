/*
 * View contract through which a loaded cancellation survey question response is delivered to its
 * screen.
 */
package com.peltaza.app.presentation.ui.activities.feedback.fragments

import com.peltaza.app.data.model.pojo.feedback.CancellationSurveyQuestionResponse
import com.peltaza.app.viper.View

interface CancellationReasonFragmentView : View {
    fun onDataLoaded(model: CancellationSurveyQuestionResponse)
}
