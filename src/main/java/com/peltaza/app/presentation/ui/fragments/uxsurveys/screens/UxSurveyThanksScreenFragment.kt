/*
 * Final survey screen where both the close action and the submit button end the survey by calling
 * closeSurvey on the shared view model.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.peltaza.app.R
import com.peltaza.app.ui.anko.onSingleClick

class UxSurveyThanksScreenFragment : BaseSurveysScreenFragment() {

    override fun onCloseClick(): Boolean {
        viewModel.closeSurvey()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_ux_survey_final_screen, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val submitButton = view.findViewById<Button>(R.id.survey_thanks_submit)

        // onSingleClick wraps the handler. Submitting takes the same path as onCloseClick.
        submitButton.onSingleClick { viewModel.closeSurvey() }
    }
}
