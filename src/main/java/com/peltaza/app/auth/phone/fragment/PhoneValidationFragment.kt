/*
 * Runs the SMS code step of phone registration. It builds its screen in code with Anko, collects a
 * code in a PinEnterView and posts a six-digit code to PhoneValidationViewModel as a verification
 * code state. The view model answers through phoneValidationEvents, and eventObserver routes each
 * event to onPhoneValidationEvent, which updates the hint, the cell marks, the success icon and
 * the resend button. newInstance writes the arguments; onCreate reads them for tracking and
 * onCreateView reads them for the phone label. The views exist only after onCreateView, so the
 * lateinit fields and hideHint must not be used earlier.
 */
package com.peltaza.app.auth.phone.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.forEach
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.peltaza.app.R
import com.peltaza.app.auth.phone.data.PhoneValidationEvent
import com.peltaza.app.auth.phone.data.PhoneValidationTimerEvent
import com.peltaza.app.auth.phone.ui.MaskedEditText
import com.peltaza.app.auth.phone.ui.PinEnterView
import com.peltaza.app.auth.registration.common.BaseRegStepFragment
import com.peltaza.app.auth.registration.data.RegScreenConfiguration
import com.peltaza.app.auth.registration.fragments.phone.PhoneRegViewModel
import com.peltaza.app.presentation.ui.utils.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.selectableItemBackgroundBorderlessResource
import com.peltaza.app.ui.anko.selectableItemBackgroundResource
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.initWithBasicTransitions
import com.peltaza.app.ui.isVisible
import com.peltaza.app.ui.openKeyBoard
import com.peltaza.app.ui.visible
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.koin.androidx.viewmodel.ext.android.getViewModel
import timber.log.Timber

/**
 * Bundle key under which newInstance stores the phone label text that onCreateView reads back.
 */
private const val KEY_PHONE_TEXT = "phone_text"

class PhoneValidationFragment : BaseRegStepFragment<RegScreenConfiguration.PhoneValidationConfiguration>() {

    /**
     * The view model is scoped to the parent fragment when there is one, so other children of that
     * parent share the same instance and its LiveData; without a parent it lives with this
     * fragment.
     */
    private val phoneViewModel: PhoneValidationViewModel by viewModels({ parentFragment ?: this })
    /**
     * Besides drawing the event, a Failed event schedules a reset. After 1.5 s the cells return to
     * idle and editing restarts, so the user can type a new code. The coroutine runs in the view
     * lifecycle scope, so it is dropped if the view is destroyed first.
     */
    private val eventObserver = Observer<PhoneValidationEvent> { event ->
        onPhoneValidationEvent(event)
        if (event is PhoneValidationEvent.Failed) {
            viewLifecycleOwner.lifecycleScope.launch {
                delay(1500L)
                pinView.moveToIdle()
                pinView.startEditing()
            }
        }
    }
    private val timerObserver = Observer<PhoneValidationTimerEvent> { }

    private lateinit var icon: ImageView
    private lateinit var hint: TextView
    private lateinit var resend: TextView
    private lateinit var pinView: PinEnterView

    /**
     * Both tracking names are defaults that onCreate overwrites when the matching argument is
     * present.
     */
    private var pageView = "registrationMobile_code"
    private var ctx = "registrationMobile_code"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("ctx")?.let { ctx = it }
        arguments?.getString("page_view")?.let { pageView = it }
        // Falls back to true both when there are no arguments and when the key is absent.
        trackingService.byDevice = arguments?.getBoolean("track_source", true) ?: true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = UI {
        verticalLayout {
            // The white background is skipped only when from_sign_up is explicitly true; with no
            // arguments the comparison is null != true, so the screen is white.
            if (arguments?.getBoolean("from_sign_up", false) != true) {
                backgroundColor = colorRes(R.color.white)
            }
            // A clickable, focusable root consumes touches, so taps on empty areas do not reach
            // views lying behind this screen.
            isClickable = true
            isFocusable = true
            // The whole layout acts as one unit in fragment transitions instead of animating child
            // by child.
            isTransitionGroup = true
            imageButton(R.drawable.ic_arrow_back_black_24dp) {
                backgroundResource = selectableItemBackgroundBorderlessResource
                onSingleClick {
                    trackingService.trackClick(pageView, "back")
                    onCloseClick()
                }
            }.lparams(dip(56), dip(56)) {
                gravity = Gravity.TOP or Gravity.START
            }
            space().lparams(0, dip(48))
            textView {
                TextViewCompat.setTextAppearance(this, R.style.TextBody1)
                textColor = colorRes(R.color.black)
                text = string(R.string.reg_phone_validation_title)
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            ankoView(HORIZONTAL_LAYOUT_FACTORY, 0) {
                gravity = Gravity.CENTER_HORIZONTAL

                onSingleClick {
                    trackingService.trackClick(pageView, "edit_number")
                    // Tells the flow the user wants to change the number, then leaves this screen
                    // the same way the back button does.
                    phoneViewModel.phoneVerificationCode.postValue(PhoneVerificationCodeState.EditPhoneVerification)
                    onCloseClick()
                }
                textView {
                    TextViewCompat.setTextAppearance(this, R.style.TextDisplay3)
                    textColor = colorRes(R.color.black)
                    text = arguments?.getString(KEY_PHONE_TEXT).orEmpty().ifEmpty {
                        parentFragment?.getViewModel<PhoneRegViewModel>()
                            ?: this@PhoneValidationFragment.getViewModel<PhoneRegViewModel>()
                        ""
                    }
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                }
                space().lparams(dip(8), 0)
                imageView(R.drawable.ic_edit_gray_24dp)
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            space().lparams(0, dip(26))
            // The pin view drives submission. Closing the keyboard submits the value, typing the
            // first character hides the hint, and opening the keyboard is delegated to the
            // fragment.
            pinView = ankoView({ PinEnterView(context = it) }, 0) {
                closeKeyboardListener = {
                    this@PhoneValidationFragment.closeKeyBoard(it)
                    subscribeOnKeyEvents()
                    if (value.length == 6 && TextUtils.isDigitsOnly(value)) {
                        phoneViewModel.phoneVerificationCode.postValue(PhoneVerificationCodeState.SendPhoneVerification(value))
                    } else {
                        // The observer is invoked directly, without LiveData, so local rejection
                        // shows the same error and the same delayed reset as a server failure.
                        eventObserver.onChanged(PhoneValidationEvent.Failed())
                    }
                }
                openKeyboardListener = { view -> this@PhoneValidationFragment.openKeyBoard(view) }

                onTextStartEntering = { this@PhoneValidationFragment.hideHint() }
            }.lparams(matchParent) {
                horizontalMargin = dip(16)
            }
            space().lparams(0, dip(24))
            hint = textView {
                textSize = 15f
                typeface = font(R.font.roboto)
                textColor = colorRes(R.color.grey_2)
                text = string(R.string.reg_phone_validation_hint)
                // Stays hidden until an event fills it with text and a colour.
                gone()
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            space().lparams(0, dip(16))
            icon = imageView(R.drawable.ic_success) {
                gone()
            }
            resend = textView {
                TextViewCompat.setTextAppearance(this, R.style.TextDisplay4)
                textColor = colorRes(R.color.grey_2)
                gravity = Gravity.CENTER
                isAllCaps = false
                backgroundResource = selectableItemBackgroundResource
                // Stays disabled until a Resend event supplies its label and enables it.
                isEnabled = false
                onSingleClick {
                    trackingService.trackClick(
                        "mobile",
                        "resend_code",
                        ctx = "pageview_" + pageView
                    )
                    // Posting Idle makes the observer hide the hint, while the new verification
                    // state asks for another code. Restarting the timer is what later brings the
                    // next Resend event.
                    phoneViewModel.phoneValidationEvents.postValue(PhoneValidationEvent.Idle)
                    phoneViewModel.phoneVerificationCode.postValue(PhoneVerificationCodeState.ResendPhoneVerification)
                    phoneViewModel.startTimer()
                    pinView.moveToIdle()
                    hideHint()
                }
            }.lparams(matchParent, dip(48)) {
                horizontalMargin = dip(16)
            }
        }
    }.view

    /**
     * The transition is started only when the hint is actually visible, so calling this while it
     * is already gone does nothing. The root view must exist when it runs.
     */
    private fun hideHint() {
        if (hint.isVisible()) {
            TransitionManager.beginDelayedTransition(view as ViewGroup, AutoTransition())
            hint.gone()
        }
    }

    /**
     * Resets the hint to gone without animation while the views still exist.
     */
    override fun onDestroyView() {
        if (hint.isVisible()) {
            hint.gone()
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWithBasicTransitions()
        (enterTransition as? Transition)?.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                pinView.startEditing()
                transition.removeListener(this)
            }

            override fun onTransitionResume(transition: Transition) = Unit

            override fun onTransitionPause(transition: Transition) = Unit

            override fun onTransitionCancel(transition: Transition) = Unit

            override fun onTransitionStart(transition: Transition) = Unit

        })
        trackingService.trackPageView("pageview_" + pageView, ctx = ctx)

        // The timer restarts each time a view is created, for example when returning from the back
        // stack.
        phoneViewModel.startTimer()

        // Both observers are bound to the view lifecycle, so they detach in onDestroyView. When
        // re-attached, LiveData delivers the latest stored event to them again.
        phoneViewModel.phoneValidationEvents.observe(viewLifecycleOwner, eventObserver)
        phoneViewModel.phoneValidationTimerEvent.observe(viewLifecycleOwner, timerObserver)
    }

    /**
     * Shows how the code check went: hint text and colour, the cells' error/success marks, the
     * resend button, and a code read from the SMS typed into the cells. (KashaActivityObserver,
     * which R8 merged this observer into, hands its PhoneValidationFragment events here.)
     */
    fun onPhoneValidationEvent(event: PhoneValidationEvent) {
        Timber.d("Phone validation events ${event::class.java.simpleName}")
        when (event) {
            is PhoneValidationEvent.Success -> {
                hint.apply {
                    val title = string(event.textId)
                    text = title
                    val color = colorRes(event.textColor)
                    setTextColor(color)
                }

                // Only the direct MaskedEditText children of the pin view are marked; any other
                // child is skipped. postInvalidate makes each cell redraw with its new state.
                pinView.forEach {
                    if (it !is MaskedEditText) return@forEach
                    it.isSuccess = true
                    it.postInvalidate()
                }

                resend.gone()

                // The transition is begun before the visibility changes so that the hint and icon
                // appearing, and the resend button leaving, are animated over 400 ms.
                TransitionManager.beginDelayedTransition(
                    view as ViewGroup,
                    AutoTransition().apply { duration = 400 }
                )

                hint.visible()
                icon.visible()
            }
            is PhoneValidationEvent.Failed -> {
                hint.apply {
                    val title = string(event.textId)
                    text = title
                    val color = colorRes(event.textColor)
                    setTextColor(color)
                }

                pinView.forEach {
                    if (it !is MaskedEditText) return@forEach
                    it.isError = true
                    it.postInvalidate()
                }

                TransitionManager.beginDelayedTransition(view as ViewGroup, AutoTransition())

                hint.visible()

                // The error hint hides itself after 3 s. This runs in the fragment scope rather
                // than the view scope.
                lifecycleScope.launch {
                    delay(3000)
                    hideHint()
                }
            }
            is PhoneValidationEvent.Resend -> {
                resend.apply {
                    val title = string(event.textId)
                    text = title
                    val color = colorRes(event.textColor)
                    setTextColor(color)
                    // The resend button becomes usable only here; its label and colour come from
                    // the event.
                    isEnabled = true
                }
                hint.apply {
                    val title = string(event.hintTextId)
                    text = title
                    val color = colorRes(event.hintColor)
                    setTextColor(color)
                }

                TransitionManager.beginDelayedTransition(view as ViewGroup, AutoTransition())

                hint.visible()

                // The user can keep typing while the resend option is offered.
                pinView.startEditing()
            }
            is PhoneValidationEvent.Processing -> {
                hint.apply {
                    val title = string(event.textId)
                    text = title
                    val color = colorRes(event.textColor)
                    setTextColor(color)
                }
                // Cells go to idle while the server checks the code, and any earlier success icon
                // is hidden.
                pinView.moveToIdle()

                TransitionManager.beginDelayedTransition(view as ViewGroup, AutoTransition())

                hint.visible()
                icon.gone()
            }
            is PhoneValidationEvent.Idle -> {
                TransitionManager.beginDelayedTransition(view as ViewGroup, AutoTransition())

                hint.gone()
            }
            is PhoneValidationEvent.AutoPinCode -> {
                // Cells are filled by position from the received digits, and cells beyond the list
                // are cleared. For example, with four numbers and six cells, cells 0 to 3 get
                // digits and cells 4 and 5 get null text. When numbers is null, every cell is
                // cleared.
                pinView.apply {
                    val numbers = event.numbers
                    children
                        .filterIsInstance<MaskedEditText>()
                        .forEachIndexed { index, maskedEditText ->
                            val number = if (numbers != null && index in numbers.indices) numbers[index] else null
                            maskedEditText.setText(number?.toString())
                        }
                }
                hideHint()
            }
        }
    }

    /**
     * Closes the keyboard before handing navigation to the activity's back press, and reports true
     * to the caller.
     */
    override fun onCloseClick(): Boolean {
        UiUtils.closeKeyboard(requireActivity())
        activity?.onBackPressed()
        return true
    }

    companion object {
        /**
         * The phone text and the trackSource flag are always stored. ctx and pageView are stored
         * only when non-null, so onCreate keeps its defaults for missing values.
         */
        fun newInstance(phoneText: String, pageView: String?, ctx: String?, trackSource: Boolean): PhoneValidationFragment =
            PhoneValidationFragment().apply {
                arguments = bundleOf(KEY_PHONE_TEXT to phoneText)
                    .apply {
                        if (ctx != null) putString("ctx", ctx)
                        if (pageView != null) putString("page_view", pageView)
                        putBoolean("track_source", trackSource)
                    }
            }
    }
}
