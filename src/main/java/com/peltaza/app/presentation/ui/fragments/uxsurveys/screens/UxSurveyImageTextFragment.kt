/*
 * Shows one survey screen with an optional avatar or image, a title, a description and a free-text
 * answer field, and passes what the user types to the shared survey view model. onViewCreated
 * finds the views and fills them from screen. It then wires the listeners. Each text change either
 * toggles the continue button (on WELCOME_TEXT screens) or updates the view model's next-screen
 * state, and non-empty text is recorded as the answer. A keyboard-visibility listener is
 * registered in onViewCreated and must be unregistered in onDestroyView, while Done, back, enter
 * and focus loss all close the keyboard.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveysScreenType
import com.peltaza.app.presentation.ui.fragments.uxsurveys.SurveyDeleteTrackingData
import com.peltaza.app.presentation.ui.fragments.uxsurveys.UiNextButtonState
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.screenWidthPx
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.FocusChangableEditText
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class UxSurveyImageTextFragment : BaseSurveysScreenFragment() {

    /**
     * These lateinit views are assigned only in onViewCreated, so reading them before then throws.
     */
    lateinit var rootScroll: ScrollView
    lateinit var userAvatar: AppCompatImageView
    lateinit var avatarBlock: ViewGroup
    lateinit var titleText: TextView
    lateinit var descriptionText: TextView
    lateinit var input: FocusChangableEditText
    lateinit var simpleSurveyImage: ImageView

    /**
     * Set only on WELCOME_TEXT screens; on other screens both stay null and every ?. call on them
     * does nothing.
     */
    var submitButton: Button? = null
    var notNowButton: Button? = null

    /**
     * Kept so onDestroyView can remove the keyboard listener, which would otherwise go on
     * scrolling a rootScroll from a destroyed view.
     */
    private var keyboardUnregistrar: Unregistrar? = null

    /**
     * Passes the current screen's id, which is null when no screen is set, to the view model's
     * back handling.
     */
    override fun onCloseClick(): Boolean {
        viewModel.onSurveyScreenBackClick(screen?.id)
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_ux_survey_image_text, container, false)
    }

    /**
     * The listener is unregistered before super so it cannot fire while the view hierarchy is
     * being torn down.
     */
    override fun onDestroyView() {
        keyboardUnregistrar?.unregister()
        keyboardUnregistrar = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        avatarBlock = view.findViewById(R.id.survey_avatar_block)

        rootScroll = view.findViewById(R.id.root_scroll)

        userAvatar = view.findViewById(R.id.survey_image)


        titleText = view.findViewById(R.id.survey_title)
        input = view.findViewById(R.id.survey_input)
        // While the input is focused, keep the parent from stealing its touch events
        input.setOnTouchListener { v, event ->
            var bConsume = false
            // Touches on an unfocused input return false and are handled normally. A focused input
            // blocks parent interception, except that ACTION_SCROLL releases it and is consumed.
            if (input.hasFocus()) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_SCROLL -> {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                        bConsume = true
                    }
                }
            }
            bConsume
        }
        descriptionText = view.findViewById(R.id.survey_body)
        simpleSurveyImage = view.findViewById(R.id.survey_simple_icon)

        val image = screen?.imageUrl
        val avatarUrl = screen?.avatar

        val glide = Glide.with(view)

        // The avatar wins when both URLs are present. When neither is present, neither view's
        // visibility is changed here.
        if (avatarUrl != null) {
            simpleSurveyImage.gone()
            avatarBlock.visible()
            glide.load(avatarUrl).into(userAvatar)
        } else if (image != null) {
            avatarBlock.gone()
            simpleSurveyImage.visible()
            glide.load(image).into(simpleSurveyImage)
            // Sizes the image from the screen, not the layout: on a 1080×1920 screen it becomes
            // 864×384 px.
            val param = simpleSurveyImage.layoutParams
            param.width = (view.context.screenWidthPx() * 0.8).toInt()
            param.height = (view.context.screenHeightPx() * 0.2).toInt()
            simpleSurveyImage.layoutParams = param
        }

        titleText.text = screen?.title
        descriptionText.text = screen?.description
        input.hint = screen?.placeholder
        // If activity is null the metrics stay at their default of zero, so the keyboard scroll
        // below moves by 0.
        val d = DisplayMetrics()
        this.activity?.windowManager?.defaultDisplay?.getMetrics(d)
        val screenHeight = d.heightPixels
        keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                if (isOpen) {
                    // Scrolling by a full screen height overshoots on purpose; ScrollView clamps
                    // at its bottom, which brings the input into view above the keyboard.
                    rootScroll.smoothScrollBy(0, screenHeight)
                }
            }
        })

        // Done closes the keyboard only when text was typed. Focus then moves to the fragment's
        // root view so the input loses it.
        input.setImeActionLister {
            if (it == EditorInfo.IME_ACTION_DONE) {
                val message = input.text
                if (message?.isNotEmpty() == true) {
                    this@UxSurveyImageTextFragment.view?.let { fragmentView ->
                        fragmentView.context?.closeKeyBoard(fragmentView)
                        fragmentView.requestFocus()
                    }
                }
            }
        }

        // Back and enter close the keyboard whatever the text, unlike Done above.
        input.setMKeyDetector(object : FocusChangableEditText.KeyDetector {
            override fun onKeyDetected(keyCode: Int) {
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER) {
                    this@UxSurveyImageTextFragment.view?.let { fragmentView ->
                        fragmentView.context?.closeKeyBoard(fragmentView)
                        fragmentView.requestFocus()
                    }
                }
            }
        })


        // On WELCOME_USER screens the list always holds a single UserFeedback with the latest full
        // text, because it is cleared before each add.
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (screen?.type == UxSurveysScreenType.WELCOME_USER) {
                    val tracking = SurveyDeleteTrackingData.UserFeedback(s.toString())
                    viewModel.cancellationDeleteAccountTrackingData.clear()
                    viewModel.cancellationDeleteAccountTrackingData.add(tracking)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Example on a non-WELCOME_TEXT screen: typing "a" marks screen.next as the answer
            // target and records "a" under the screen id (or -1). Deleting back to "" posts a
            // disabled next-button state and clears nextScreenId.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.isNotEmpty()) {
                        if (screen?.type == UxSurveysScreenType.WELCOME_TEXT) {
                            submitButton?.isEnabled = true
                        } else {
                            screen?.next?.let { id ->
                                viewModel.updateOnAnswerClick(id)
                            }
                        }
                        viewModel.onSelectAnswerSurvey(screen?.id ?: -1, null, s.toString(), true)
                    } else {
                        if (screen?.type == UxSurveysScreenType.WELCOME_TEXT) {
                            submitButton?.isEnabled = false
                        } else {
                            // postValue delivers the state asynchronously, so observers see it
                            // after this callback returns.
                            viewModel.uiNextButtonState.postValue(UiNextButtonState(false, false))
                        }
                        viewModel.nextScreenId = null
                    }
                }
            }
        })
        // The buttons start disabled and are only enabled once the text watcher sees non-empty
        // input.
        if (screen?.type == UxSurveysScreenType.WELCOME_TEXT) {
            submitButton = view.findViewById(R.id.survey_continue)
            submitButton?.onSingleClick {
                screen?.next?.let { id -> viewModel.onWelcomeStartClick(id) }
            }
            notNowButton = view.findViewById(R.id.survey_not_now)
            notNowButton?.onSingleClick {
                // The current text is sent even when it is empty.
                viewModel.onWelcomeDismissClick(input.text.toString())
            }
            submitButton?.visible()
            notNowButton?.visible()
            submitButton?.isEnabled = false
        }
        // Hides the keyboard once the input loses focus
        input.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                view.context?.closeKeyBoard(view)
            }
        }
        // Runs last, after the submit button has been found and disabled on WELCOME_TEXT screens.
        checkButtons()
    }
}
