/*
 * Shows a blocking warning prompt to the streamer, with a title built from the localized warning
 * word plus "!", a body taken from the "arg.message" argument, and one button that dismisses it.
 * It identifies itself to the prompt dispatcher through its blocker type. Each time it resumes, it
 * pushes true into the stream view model it shares with the activity.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.peltaza.app.R
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.prompt.BasePromptFragment
import com.peltaza.app.feature.streams.prompt.LSPromptDispatcher

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class WarningStreamDialogFragment : BasePromptFragment() {
    private val viewModel by sharedViewModel<LiveStreamViewModel>()

    private lateinit var textTitle: TextView
    private lateinit var textBody: TextView
    private lateinit var btnNegative: AppCompatButton

    /**
     * Identifies this prompt to LSPromptDispatcher as the streamer-warning blocker.
     */
    override val blocker: LSPromptDispatcher.BLOCKER
        get() = LSPromptDispatcher.BLOCKER.PROMPT_STREAMER_WARNING

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_streamer_warning, container, false)

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including a return from the background, so the shared flag is
        // set to true again each time the prompt comes back to the front.
        viewModel._changeStreamPlayingLiveData.value = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        textTitle = view.findViewById(R.id.warning_title)
        textBody = view.findViewById(R.id.warning_body)
        btnNegative = view.findViewById(R.id.warning_negative)

        // When the "arg.message" key is absent, the default empty string is used.
        val message = arguments?.getString("arg.message", "")
        // Back presses and outside taps cannot close the dialog, so only the button below
        // dismisses it.
        isCancelable = false

        val title = "${getString(R.string.warning)}!"

        textTitle.text = title
        textBody.text = message.toString()

        btnNegative.setOnClickListener {
            dismiss()
        }
    }
}
