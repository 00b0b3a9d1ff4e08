/*
 * Shows one free-text survey question and reports each edit of the answer to the shared survey
 * view model. Text that is not empty, or that passes email validation on email-type screens,
 * records the answer and moves the next screen forward; any other text clears nextScreenId and
 * posts a new next-button state. The Done, back and enter keys hide the keyboard and move focus to
 * the root view. A keyboard visibility listener is registered in onViewCreated and removed in
 * onDestroyView, and it scrolls the content down whenever the keyboard opens.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity

import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveysScreenType
import com.peltaza.app.data.util.RegDataValidator
import com.peltaza.app.presentation.ui.fragments.uxsurveys.UiNextButtonState
import com.peltaza.app.ui.anko.createDrawable
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.widget.FocusChangableEditText

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class UxSurveyTextScreenFragment : BaseSurveysScreenFragment() {
    lateinit var scroll: ScrollView
    /**
     * Handle for the keyboard listener. It stays null when registration fails and is reset to null
     * in onDestroyView.
     */
    private var keyboardUnregistrar: Unregistrar? = null

    override fun onCloseClick(): Boolean {
        viewModel.onSurveyScreenBackClick(screen?.id)
        return true
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_ux_survey_text_screen, container, false)

    override fun onResume() {
        super.onResume()
        view?.requestFocus()
    }

    override fun onDestroyView() {
        // Unregistering before super stops the listener from scrolling a ScrollView whose view is
        // being torn down.
        keyboardUnregistrar?.unregister()
        keyboardUnregistrar = null
        super.onDestroyView()
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        scroll = view.findViewById(R.id.survey_text_scroll_view)
        val title = view.findViewById<AppCompatTextView>(R.id.survey_text_title)
        val answerField = view.findViewById<FocusChangableEditText>(R.id.survey_input_text)
        checkButtons()

        title.text = screen?.title
        answerField.hint = screen?.placeholder

        // The title shrinks from 28 down to 9 in steps of 2. The last argument is the unit,
        // TypedValue.COMPLEX_UNIT_SP.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            title,
            9,
            28,
            2, 2
        )

        answerField.background = createDrawable {
            stateColor = Color.parseColor("#eaeaea")
            // The radius is 16dp converted to pixels, or 0 when the fragment has no context.
            stateCornerRadius = context?.let { it.dpToPx(16f) }?.toFloat() ?: 0f
        }

        answerField.setImeActionLister(object : FocusChangableEditText.OnImeActionListener {
            override fun onAction(actionId: Int) {
                // Done is ignored while the field is empty, so the keyboard stays open.
                if (actionId == EditorInfo.IME_ACTION_DONE &&
                    answerField.text?.isNotEmpty() == true) {
                    // Hides the keyboard, then requests focus for the root view to pull focus off
                    // the field, as onResume does.
                    this@UxSurveyTextScreenFragment.view?.let {
                        it.context.closeKeyBoard(it)
                        this@UxSurveyTextScreenFragment.view?.requestFocus()
                    }
                }
            }
        })

        answerField.setMKeyDetector(object : FocusChangableEditText.KeyDetector {
            override fun onKeyDetected(keyCode: Int) {
                if (keyCode == KeyEvent.KEYCODE_BACK ||
                    keyCode ==  KeyEvent.KEYCODE_ENTER
                ) {
                    this@UxSurveyTextScreenFragment.view?.let {
                        it.context.closeKeyBoard(it)
                        this@UxSurveyTextScreenFragment.view?.requestFocus()
                    }
                }
            }
        })

        answerField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // On email screens, partial input such as "a@b" fails validation on each
                // keystroke, so the answer is only sent once the text validates.
                if (screen?.type == UxSurveysScreenType.EMAIL_TEXT) {
                    if (!RegDataValidator.validateEmail(s.toString())) {
                        // This only runs when the screen has a next value. Without one,
                        // nextScreenId and the button state are left as they were.
                        screen?.next?.apply {
                            viewModel.nextScreenId = null
                            // postValue hands the state to observers later on the main thread, not
                            // right away.
                            viewModel.uiNextButtonState.postValue(UiNextButtonState(false, false))
                        }
                    } else {
                        screen?.next?.apply {
                            viewModel.updateOnAnswerClick(toInt())
                        }
                        // This fires on every accepted keystroke with the full current text. When
                        // screen is null, -1 is sent as the id.
                        viewModel.onSelectAnswerSurvey(screen?.id ?: -1, null, s.toString(), true)
                    }
                } else if (s.isNotEmpty()) {
                    screen?.next?.apply {
                        viewModel.updateOnAnswerClick(toInt())
                    }
                    viewModel.onSelectAnswerSurvey(screen?.id ?: -1, null, s.toString(), true)
                } else {
                    // Clearing the field undoes what earlier keystrokes set, so the next step is
                    // blocked again.
                    screen?.next?.apply {
                        viewModel.nextScreenId = null
                        viewModel.uiNextButtonState.postValue(UiNextButtonState(false, false))
                    }
                }
            }
        })

        // The full display height is used as the scroll distance. ScrollView clamps
        // smoothScrollBy, so a height of 1920 just scrolls as far down as the content allows.
        val display = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(display)
        val height = display.heightPixels

        // Scrolls the content up when the soft keyboard opens
        val scrollListener = object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                if (isOpen) {
                    scroll.smoothScrollBy(0, height)
                }
            }
        }

        // If registration throws, the error is logged and keyboardUnregistrar stays null, so
        // onDestroyView has nothing to unregister.
        runCatching {
            keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(activity, scrollListener)
        }.onFailure {
            AnalyticsLogger.log(FragmentActivity::class.java.name)
            AnalyticsLogger.logException(it)
        }

        if (screen?.type == UxSurveysScreenType.EMAIL_TEXT) {
            val params = answerField.layoutParams
            // Email answers get a fixed 60dp single-line field, or height 0 without a context. The
            // params are set back on the view so the new height is applied.
            params.height = context?.let { it.dpToPx(60f) } ?: 0
            answerField.setSingleLine()
            answerField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            answerField.setLayoutParams(params)
            answerField.gravity = Gravity.CENTER_VERTICAL
        }

        // Gaining focus scrolls the field's top edge into view.
        answerField.setOnFocusChangeListener { view, focus ->
            if (focus) scroll.smoothScrollTo(0, view.top)
        }
    }
}
