/*
 * Shows one profile prompt passed in the fragment arguments and collects the user's answer for it.
 * When Done is tapped, it hides the keyboard, shows an in-app toast, sends a tracking event with
 * the question id and answer, and then hands both to the view model shared through Koin. A text
 * watcher keeps Done enabled only while the answer is not blank.
 */
package com.peltaza.app.profileanswers.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.profileanswers.ProfileAnswerViewModel
import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.openKeyBoard
import com.peltaza.app.ui.toastInApp
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AddProfileAnswerFragment : Fragment(R.layout.fragment_add_profile_answer) {
    private lateinit var promptTextView: TextView
    private lateinit var emojiTextView: TextView
    private lateinit var answerEditText: EditText
    private lateinit var doneButton: Button

    private val viewModel: ProfileAnswerViewModel by sharedViewModel()

    private val trackService: TrackService by inject()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // If "page_view" is absent, the string template renders null, so the event name becomes
        // "click_null_done".
        val pageViewParam = arguments?.getString("page_view")
        promptTextView = view.findViewById(R.id.text_prompt)
        emojiTextView = view.findViewById(R.id.text_emoji)
        answerEditText = view.findViewById(R.id.edit_text_prompt_answer)
        doneButton = view.findViewById(R.id.button_done)

        // Without an "arg_prompt" parcel, Done gets no click listener and the keyboard is not
        // opened, but the text watcher below is still attached.
        arguments?.getParcelable<ProfileAnswerItemEntity>("arg_prompt")?.also { prompt ->
            promptTextView.text = prompt.title
            emojiTextView.text = prompt.emoji
            answerEditText.hint = prompt.placeholder
            doneButton.setOnClickListener {
                context?.closeKeyBoard(answerEditText)
                // The fragment's current root view hosts the in-app toast
                (this.view as? ViewGroup)?.let { viewGroup ->
                    context?.toastInApp(
                        viewGroup.context.getString(R.string.profile_answer_added_title),
                        viewGroup
                    )?.show()
                }

                // The answer is read at click time and is not trimmed, so surrounding whitespace
                // is tracked and submitted as typed.
                val resultText = answerEditText.text.toString()

                // The tracking call is only enqueued and not awaited, so submission below never
                // waits on it or depends on its result.
                trackService.trackEvent(
                    "click_${pageViewParam}_done",
                    mapOf(
                        "question_id" to prompt.id.toString(),
                        "answer" to resultText

                    ).toJson()
                ).enqueue(TrackingRequestCallback)

                viewModel.submitPromptAnswer(prompt, resultText)
            }
            // Focus is requested before the keyboard is opened so the keyboard attaches to the
            // answer field.
            answerEditText.requestFocus()
            context?.openKeyBoard(answerEditText)
        }
        answerEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only input such as "  " disables Done. The state only changes on
                // edits, so before the first edit the layout decides it.
                doneButton.isEnabled = !s.isNullOrBlank()
            }
        })
    }
}
