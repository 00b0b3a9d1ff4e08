package com.peltaza.app.presentation.ui.fragments.uxsurveys

/**
 * Tracking data collected on the delete-account survey screens and sent when the next button is
 * tapped.
 */
sealed class SurveyDeleteTrackingData {
    data class UserFeedback(val text: String) : SurveyDeleteTrackingData()
}
