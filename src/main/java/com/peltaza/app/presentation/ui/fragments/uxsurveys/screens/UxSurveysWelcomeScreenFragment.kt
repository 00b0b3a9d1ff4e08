/*
 * Shows the welcome step of a UX survey, filling a title and an optional description from `screen`
 * and wiring two buttons to the shared `viewModel`. Tapping start fades out both buttons and only
 * reports the next screen once the fade has finished. Tapping dismiss reports right away, and the
 * close action is routed to the view model's back handler.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.peltaza.app.R
import com.peltaza.app.ui.doOnEnd
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.anko.onSingleClick

class UxSurveysWelcomeScreenFragment : BaseSurveysScreenFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_survey_welcome_screen, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val title: AppCompatTextView = view.findViewById(R.id.survey_welcome_title)
        val description: AppCompatTextView = view.findViewById(R.id.survey_welcome_description)
        val buttonStart: Button = view.findViewById(R.id.survey_welcome_lets_do_it_button)
        val buttonDismiss: Button = view.findViewById(R.id.survey_welcome_not_interested_button)

        title.text = screen?.title
        // The title shrinks from 32 sp down to 9 sp in 2 sp steps to fit its bounds; the
        // description below uses the same scheme capped at 15 sp.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            title,
            9,
            32,
            2, TypedValue.COMPLEX_UNIT_SP,
        )

        // A null or empty description hides its view instead of leaving a blank block in the
        // layout.
        if (!screen?.description.isNullOrEmpty()) {
            description.text = screen?.description
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                description,
                9,
                15,
                2, TypedValue.COMPLEX_UNIT_SP,
            )
        } else {
            description.gone()
        }
        // The transition must begin before the buttons are hidden so the change animates. The view
        // model hears about the tap only in doOnEnd, 150 ms later. If screen or next is null,
        // nothing is reported.
        buttonStart.onSingleClick {
            val transition: Transition =
                Fade(Fade.OUT).apply {
                    duration = 150
                    doOnEnd {
                        screen?.next?.let { next -> viewModel.onWelcomeStartClick(next.toInt()) }
                    }
                }
            TransitionManager.beginDelayedTransition(this.view as ViewGroup, transition)
            buttonStart.gone()
            buttonDismiss.gone()
        }
        buttonDismiss.onSingleClick {
            // Dismiss always passes an empty string as its argument.
            viewModel.onWelcomeDismissClick("")
        }
        checkButtons()
    }

    /**
     * Returns true to mark the close as handled here.
     */
    override fun onCloseClick(): Boolean {
        viewModel.onSurveyScreenBackClick(null)
        return true
    }
}
