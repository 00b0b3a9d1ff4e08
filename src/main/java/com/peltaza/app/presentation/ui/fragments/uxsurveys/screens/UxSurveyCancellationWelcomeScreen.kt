/*
 * Shows the welcome step of a cancellation survey: it inflates a fixed layout and fills the
 * avatar, title and description from the inherited screen data. The start button sends the next
 * step's index to the view model.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.ui.loadImageOrBlur
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.anko.onSingleClick

class UxSurveyCancellationWelcomeScreen : BaseSurveysScreenFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_survey_canellation_welcome_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(view) {
            val avatar = findViewById<ImageView>(R.id.survey_cancellation_welcome_avatar)
            val title = findViewById<AppCompatTextView>(R.id.survey_cancellation_welcome_title)
            val description = findViewById<AppCompatTextView>(R.id.survey_cancellation_welcome_description)
            val startButton = findViewById<Button>(R.id.survey_cancellation_welcome_start_button)

            val requestManager = Glide.with(this@UxSurveyCancellationWelcomeScreen)
            // The request manager is bound to this fragment, so Glide's loading follows the
            // fragment's lifecycle; the image URL may be null.
            avatar.loadImageOrBlur(requestManager, screen?.imageUrl, false)

            title.text = screen?.title

            // The title shrinks uniformly from 32 sp down to 9 sp, in 2 sp steps, until it fits
            // its bounds.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(title, 9, 32, 2, TypedValue.COMPLEX_UNIT_SP)

            description.run {
                // A null or an empty description both fail this check, so the view is hidden
                // rather than left blank; only real text gets auto-sizing, capped at 15 sp.
                if (screen?.description?.isNotEmpty() == true) {
                    text = screen?.description
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 9, 15, 2, TypedValue.COMPLEX_UNIT_SP)
                } else {
                    invisible()
                }
            }

            startButton.onSingleClick {
                // Nothing is sent when next is null; otherwise it goes through toInt() first.
                screen?.next?.let { viewModel.onWelcomeStartClick(it.toInt()) }
            }

            checkButtons()
        }

    }
}
