/*
 * Builds the sign-in and sign-up screen in code with Anko. It can show an email and password panel
 * or a phone number panel, and below it the alternative auth buttons taken from the view model's
 * screen model. Typed input is checked through isInputsValid and activateSignInBtn. doSignIn then
 * turns it into credentials for LoginViewModel.proceedLogin. The view model answers through
 * loginEvents, handled in handleLoginEvent, which mostly stacks child fragments into this screen's
 * own frame with stackFragment. onCreateView must run first, because it reads the arguments and
 * assigns the lateinit views that onViewCreated and the listeners rely on. SMS autofill is active
 * only while the fragment is resumed, and it feeds received codes into the phone validation view
 * model.
 */
package com.peltaza.app.auth.login.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.peltaza.app.R
import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.auth.data.AuthForm
import com.peltaza.app.auth.data.AuthOnboardingEvent
import com.peltaza.app.auth.email.EmailInputsView
import com.peltaza.app.auth.login.LoginViewModel
import com.peltaza.app.auth.login.data.LoginEvents
import com.peltaza.app.auth.phone.data.CountrySearchItem
import com.peltaza.app.auth.phone.data.PhoneValidationEvent
import com.peltaza.app.auth.phone.fragment.PhoneValidationFragment
import com.peltaza.app.auth.phone.fragment.PhoneValidationViewModel
import com.peltaza.app.auth.phone.fragment.PhoneVerificationCodeState
import com.peltaza.app.auth.phone.ui.PhoneInputsView
import com.peltaza.app.auth.presentation.AuthPresenter
import com.peltaza.app.auth.presentation.contract.AuthRouter
import com.peltaza.app.auth.presentation.ui.applyIcon
import com.peltaza.app.auth.presentation.ui.applyRipple
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.showErrorDialog
import com.peltaza.app.common.showNoConnection
import com.peltaza.app.common.utils.upperCase
import com.peltaza.app.data.util.RegDataValidator
import com.peltaza.app.phone.CountrySearchEvents
import com.peltaza.app.phone.CountrySearchFragment
import com.peltaza.app.phone.CountrySearchViewModel
import com.peltaza.app.phone.autofill.SmsAutoFill
import com.peltaza.app.policy.PolicyPageFactory
import com.peltaza.app.policy.gdpr.GdprPagerDialogFragment
import com.peltaza.app.policy.tencent.TencentStorePolicyDialogFragment
import com.peltaza.app.presentation.ui.fragments.confirm.ConfirmEmailVer2Fragment
import com.peltaza.app.presentation.ui.fragments.login.recovery.ForgotPasswordFragment
import com.peltaza.app.presentation.ui.utils.anko.horizontalLayout
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.presentation.ui.views.layouts.ProgressLayout
import com.peltaza.app.support.form.SupportByEmailFormFragment
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.createColorSelector
import com.peltaza.app.ui.anko.createDrawable
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.selectableItemBackgroundResource
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.animations.AppInterpolators
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.initWithBasicTransitions
import com.peltaza.app.ui.openKeyBoard
import com.peltaza.app.ui.support.BetterLinkMovementMethod
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.FocusChangableEditText
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import org.jetbrains.anko.Orientation
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.button
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linkTextColor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

 /**
  * The lateinit views below are assigned only inside onCreateView, so any method that touches them
  * before the view exists throws UninitializedPropertyAccessException.
  */
 class LoginFragment : BatyaFragment() {

    /**
     * Holds the mode switch, the divider and the alternative auth buttons; onKeyboardVisibility
     * hides it whenever the sign-in button is shown.
     */
    lateinit var bottomButtonsPanel: ViewGroup
    lateinit var rootPanel: ViewGroup
    /**
     * Created hidden and disabled; onKeyboardVisibility decides when it appears and
     * activateSignInBtn when it is clickable.
     */
    lateinit var signInButton: TextView
    lateinit var changeSourceBtn: TextView
    lateinit var progress: ProgressLayout
    /**
     * Set in onViewCreated to the root frame found by containerId; the progress observer does
     * nothing while it is still null.
     */
    var rootView: FrameLayout? = null

    /**
     * Registered in onResume and unregistered in onPause, and also re-registered after a failed
     * validation or a resend so it listens for the next SMS.
     */
    val smsAutoFill: SmsAutoFill by inject()

    /**
     * Generated once per fragment instance and given to the root frame, so child fragments replace
     * into this screen's own container. A recreated fragment puts back the saved id.
     */
    internal var containerId = ViewCompat.generateViewId()

    /**
     * A new handle is stored by each onViewCreated through setupKeyboardListener and released in
     * onDestroyView, so the listener never outlives the views it changes.
     */
    var keyboardEventUnregistar: Unregistrar? = null

    /**
     * Resolved through Koin and scoped to this fragment; it supplies the screen model, the login
     * and progress events and the phone credentials of the current attempt.
     */
    val viewModel by viewModel<LoginViewModel>()

    /**
     * Obtained with androidx viewModels, so it is scoped to this fragment; only its
     * countrySearchEvents are read here, in onViewCreated.
     */
    private val countrySearchViewModel by viewModels<CountrySearchViewModel>()

    /**
     * Also scoped to this fragment; its phoneVerificationCode is observed, and its
     * phoneValidationEvents receive the success or failure of the code check.
     */
    val phoneValidationViewModel by viewModels<PhoneValidationViewModel>()

    /**
     * Lazy, so the presenter is looked up on first use and that instance is kept for later
     * tracking calls.
     */
    val trackingService by lazy { authPresenter.trackingService }

    var emailPanel: EmailInputsView? = null
    var phonePanel: PhoneInputsView? = null

    /**
     * Defaults to email mode and is overwritten from the arguments in onCreateView before either
     * panel is built.
     */
    var isEmailLogin: Boolean = true
    var forSignUp: Boolean = false

    /**
     * Evaluated once, on first access in onViewCreated, after onCreateView has set forSignUp; for
     * example, forSignUp true tracks "pageview_registrationMobile".
     */
    val pageView by lazy {
        if (forSignUp) {
            "registrationMobile"
        } else {
            "signin"
        }
    }

    /**
     * One shared lambda is handed to both panels, so either input losing focus closes the keyboard
     * for that view.
     */
    private val clearFocusListener: (View) -> Unit = { closeKeyBoard(it) }

    // Prefer the presenter of the hosting fragment, fall back to one scoped to this fragment
    val authPresenter: AuthPresenter
        get() = parentFragment?.getViewModel<AuthPresenter>()
            ?: getViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Bundle.getInt returns 0 when the key is absent, so 0 is treated as no saved id. Keeping
        // the saved id lets restored child fragments find the same container.
        savedInstanceState?.getInt("login_container_id")?.takeIf { it != 0 }?.let { containerId = it }
        // With no arguments the screen opens as email sign-in (isEmailLogin true, forSignUp
        // false).
        isEmailLogin = arguments?.getBoolean("isEmailLogin", true) ?: true
        forSignUp = arguments?.getBoolean("forSignUp", false) ?: false

        // Built before the layout so the builder can add it; both panel functions return the
        // cached view if one already exists.
        val startWithPanel = if (isEmailLogin) {
            emailInputPanel()
        } else {
            phoneInputPanel()
        }

        return UI {

            frameLayout {
                // This id makes the frame the target of every stackFragment replace, so child
                // screens cover this whole screen.
                id = containerId
                backgroundColor = colorRes(R.color.white)
                // Clickable and focusable so touches do not fall through to views underneath, and
                // so the frame can take focus, which then closes the keyboard.
                isClickable = true
                isFocusable = true
                isTransitionGroup = true

                setOnFocusChangeListener { v, hasFocus -> if (hasFocus) closeKeyBoard(v) }

                verticalLayout {

                    ankoView({ Toolbar(it, null) }, theme = 0) {
                        setTitleTextAppearance(ctx, R.style.ToolbarSecondaryTitleTextAppearance)
                        titleMarginStart = dip(24)
                        title = getString(if (forSignUp) R.string.sign_up else R.string.sign_in)
                        setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
                        setNavigationOnClickListener {
                            // Goes through the activity's back handling, which reaches the
                            // callback added in onViewCreated, so the child back stack is popped
                            // first.
                            activity?.onBackPressed()
                        }
                        backgroundColor = Color.WHITE
                        elevation = dip(8).toFloat()
                    }.lparams {
                        width = matchParent
                    }

                    scrollView {
                        // Stretches the panel to the viewport height so the weighted space below
                        // can push the buttons to the bottom when the content is short.
                        isFillViewport = true

                        rootPanel = verticalLayout {
                            topPadding = dip(32)
                            bottomPadding = dip(16)
                            horizontalPadding = dip(16)

                            // Only the starting panel is placed here; the other panel is not built
                            // at this point.
                            addView(startWithPanel)

                            // Weight 1 lets this spacer take all spare height, with 8dp as its
                            // minimum.
                            space().lparams {
                                width = 0
                                height = dip(8)
                                weight = 1f
                            }

                            // The ButtonPrimary style comes through the wrapped context with
                            // defStyleAttr 0; the button starts gone until the keyboard logic
                            // shows it.
                            signInButton = ankoView({ Button(ContextThemeWrapper(it, R.style.ButtonPrimary), null, 0) }, theme = 0) {
                                gone()
                                onSingleClick { doSignIn() }
                            }

                            space().lparams {
                                width = 0
                                height = dip(16)
                            }

                            bottomButtonsPanel = verticalLayout {
                                verticalPadding = dip(8)
                                gravity = Gravity.CENTER_VERTICAL

                                changeSourceBtn = button {

                                    textAppearance = R.style.TextDisplay5
                                    backgroundResource = selectableItemBackgroundResource
                                    gravity = Gravity.CENTER_HORIZONTAL
                                    padding = dip(16)

                                    textColor = colorRes(R.color.black)
                                    setAllCaps(false)

                                    onSingleClick(ToggleLoginInputsClick(this@LoginFragment))
                                }.lparams {
                                    width = matchParent
                                }

                                // Divider row: two weighted lines with the "or" caption between
                                // them.
                                horizontalLayout {
                                    gravity = Gravity.CENTER_VERTICAL
                                    verticalPadding = dip(16)

                                    lineView()

                                    textView {
                                        text = string(R.string.or).upperCase()
                                        alpha = 0.6f
                                        horizontalPadding = dip(10)
                                        textAppearance = R.style.Caption2
                                        textColor = color("#9d9d9d")
                                    }

                                    lineView()
                                }.lparams {
                                    width = matchParent
                                }

                                // The auth buttons to show, read once when the view is built.
                                val buttons = viewModel.loginScreenModel.buttons

                                verticalLayout {

                                    // If any button is LANDSCAPE, the layout changes. The other
                                    // buttons stack full width at 64dp, then an "or" caption, then
                                    // all LANDSCAPE buttons share one row. For example, [Email
                                    // portrait, Phone landscape, X landscape] gives Email alone,
                                    // then "or", then Phone and X at half width each.
                                    val isHorizontal = buttons.firstOrNull { it.orientation == Orientation.LANDSCAPE } != null

                                    if (isHorizontal) {

                                        buttons.filter { it.orientation != Orientation.LANDSCAPE }.forEach { form ->
                                            val style = form.style
                                            ankoView({
                                                // A style of 0 means no style overlay; any other
                                                // value wraps the context with that style resource.
                                                if (style == 0) {
                                                    MaterialButton(it, null)
                                                } else {
                                                    MaterialButton(ContextThemeWrapper(it, style), null, 0)
                                                }
                                            }, theme = 0) {

                                                onSingleClick { onAuthButtonClick(form) }

                                                applyIcon(this, form)

                                                cornerRadius = dip(8)
                                                text = string(form.text)

                                                textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                                                applyRipple(this, form)

                                            }.lparams(matchParent, dip(64))
                                        }

                                        textView {
                                            text = string(R.string.or).upperCase()
                                            alpha = 0.6f
                                            textAppearance = R.style.Caption2
                                            textColor = colorRes(R.color.white)
                                        }.lparams {
                                            gravity = Gravity.CENTER_HORIZONTAL
                                            horizontalMargin = dip(12)
                                        }

                                        horizontalLayout {
                                            buttons.filter { it.orientation == Orientation.LANDSCAPE }.forEach { form ->
                                                val style = form.style
                                                ankoView({
                                                    if (style == 0) {
                                                        MaterialButton(it, null)
                                                    } else {
                                                        MaterialButton(ContextThemeWrapper(it, style), null, 0)
                                                    }
                                                }, theme = 0) {

                                                    onSingleClick { onAuthButtonClick(form) }

                                                    applyIcon(this, form)

                                                    cornerRadius = dip(8)
                                                    text = string(form.text)

                                                    textAlignment = View.TEXT_ALIGNMENT_VIEW_START

                                                    // Autosizes from 15sp down to 13sp in 1sp steps, so
                                                    // long labels shrink in the narrower row buttons
                                                    // before being cut to two lines with an ellipsis.
                                                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                                        this, 13, 15, 1, TypedValue.COMPLEX_UNIT_SP
                                                    )
                                                    maxLines = 2
                                                    ellipsize = TextUtils.TruncateAt.END

                                                    rippleColor = createColorSelector { this }

                                                }.lparams(matchParent, matchParent) {
                                                    // Equal weights split the row evenly. A PhoneNumber
                                                    // button gets a 3dp right margin and every other
                                                    // button a 3dp left margin, so with phone first the
                                                    // gap between them is 6dp.
                                                    weight = 1f
                                                    when (form) {
                                                        is AuthForm.PhoneNumber -> {
                                                            rightMargin = dip(3)
                                                        }
                                                        else -> {
                                                            leftMargin = dip(3)
                                                        }
                                                    }
                                                }
                                            }

                                        }

                                    } else {
                                        // No LANDSCAPE buttons: every button stacks full width at
                                        // 64dp in list order.
                                        buttons.forEach { form ->
                                            val style = form.style
                                            ankoView({
                                                if (style == 0) {
                                                    MaterialButton(it, null)
                                                } else {
                                                    MaterialButton(ContextThemeWrapper(it, style), null, 0)
                                                }
                                            }, theme = 0) {

                                                applyIcon(this, form)

                                                onSingleClick { onAuthButtonClick(form) }

                                                cornerRadius = dip(8)
                                                text = string(form.text)

                                                textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                                                applyRipple(this, form)

                                            }.lparams(matchParent, dip(64))

                                            // An "or" caption follows only the button styled
                                            // EmailUpDarkButton, separating it from the buttons
                                            // after it.
                                            if (form.style == R.style.EmailUpDarkButton) {
                                                textView {
                                                    text = string(R.string.or).upperCase()
                                                    alpha = 0.6f
                                                    textAppearance = R.style.Caption2
                                                    textColor = colorRes(R.color.white)
                                                }.lparams {
                                                    gravity = Gravity.CENTER_HORIZONTAL
                                                    horizontalMargin = dip(12)
                                                }
                                            }
                                        }
                                    }
                                }

                                textView {
                                    linkTextColor = colorRes(R.color.white)
                                    // The tag lets this view be found with findViewWithTag.
                                    tag = "contactSupport"

                                    val deeplink = SupportByEmailFormFragment.DEEPLINK
                                    text = HtmlCompat.fromHtml(
                                        SupportByEmailFormFragment.generateLink(context, false),
                                        HtmlCompat.FROM_HTML_MODE_LEGACY
                                    )
                                    // Only the support deeplink is consumed, by opening the
                                    // support form as a child screen; returning false leaves other
                                    // links to the default handling.
                                    BetterLinkMovementMethod.linkifyHtml(this).setOnLinkClickListener { _, url ->
                                        if (url == deeplink) {
                                            stackFragment(SupportByEmailFormFragment())
                                            true
                                        } else {
                                            false
                                        }
                                    }
                                    textAppearance = R.style.Caption2
                                    textColor = colorRes(R.color.warm_grey)
                                }
                            }
                        }
                    }.lparams(matchParent, matchParent)
                }
            }
        }.view
    }

    // Thin horizontal divider that takes the remaining width of the row
    private fun _LinearLayout.lineView() {
        // Zero width with weight 1, so the two lines in a row split whatever width the caption
        // leaves.
        view {
            background = createDrawable {
                stateShape = GradientDrawable.RECTANGLE
                stateColor = color("#9d9d9d")
            }
        }.lparams {
            width = 0
            height = dip(1)
            weight = 1f
        }
    }

    internal fun onAuthButtonClick(form: AuthForm) {
        // Uses the same "pageview_" prefix as trackPageView, for example "pageview_signin".
        authPresenter.onAuthButtonClick(form, "pageview_$pageView")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreateView, so the container keeps its id across recreation.
        outState.putInt("login_container_id", containerId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cached panels makes the next onCreateView build new ones instead of
        // returning views from the destroyed hierarchy.
        phonePanel = null
        emailPanel = null
        // Stops keyboard callbacks from reaching views that belong to the destroyed layout.
        keyboardEventUnregistar?.unregister()
    }

    override fun onPause() {
        super.onPause()
        smsAutoFill.unregister()
    }

    override fun onResume() {
        super.onResume()
        // Set again on every resume; the cast throws ClassCastException if the host activity is
        // not an AuthRouter.
        viewModel.router = activity as AuthRouter
        smsAutoFill.register()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        trackingService.trackPageView("pageview_$pageView")

        initWithBasicTransitions()

        // Labels are set before the button is first disabled. It stays disabled until
        // isInputsValid passes.
        changeTextForBtns()
        activateSignInBtn(false)

        setupKeyboardListener()

        // Sign-up keeps the mode fixed by hiding the email or phone switch.
        if (forSignUp) changeSourceBtn.gone()

        // Bound to viewLifecycleOwner, so delivery stops when the view is destroyed and resumes
        // with a new view.
        viewModel.loginEvents.observe(viewLifecycleOwner, ::handleLoginEvent)
        countrySearchViewModel.countrySearchEvents.observe(viewLifecycleOwner, ::onCountrySearchEvent)

        // One overlay instance is reused for every loading period; rootView is resolved here
        // because containerId is only final after onCreateView.
        progress = ProgressLayout(requireContext())
        rootView = requireView().findViewById<FrameLayout>(containerId)

        // Both sets animate bounds together with fade over 250ms: ease-out when appearing, ease-in
        // when disappearing.
        val fadeInSet = TransitionSet().apply {
            addTransition(ChangeBounds())
            addTransition(Fade(Fade.IN))
            setDuration(250)
            setInterpolator(AppInterpolators.easeOutInterpolator)
        }
        val fadeOutSet = TransitionSet().apply {
            addTransition(ChangeBounds())
            addTransition(Fade(Fade.OUT))
            setDuration(250)
            setInterpolator(AppInterpolators.easeInInterpolator)
        }
        // When hiding, the transition starts before removeView, so the removal of the overlay is
        // animated as a fade-out.
        val handleAuthProgress = Observer<Boolean> { isLoading ->
            val root = rootView ?: return@Observer
            if (isLoading) {
                root.addView(progress)
                TransitionManager.beginDelayedTransition(root, fadeInSet)
            } else {
                TransitionManager.beginDelayedTransition(root, fadeOutSet)
                root.removeView(progress)
            }
        }
        viewModel.progressEvents.observe(viewLifecycleOwner, handleAuthProgress)
        // The presenter's loading events drive the same overlay as the view model's; its other
        // events are ignored here.
        authPresenter.uiEventsLiveData.observe(viewLifecycleOwner) { event ->
            when (event) {
                AuthOnboardingEvent.ShowLoading -> handleAuthProgress.onChanged(true)
                AuthOnboardingEvent.HideLoading -> handleAuthProgress.onChanged(false)
                else -> Unit
            }
        }

        // Registered against viewLifecycleOwner, so it is removed with the view and a recreated
        // view adds its own.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            // The isInitialized check guards the lateinit overlay; when viewModel.wechatClose is
            // set and the overlay is attached, it is hidden first.
            if (viewModel.wechatClose && this@LoginFragment::progress.isInitialized) {
                rootView?.let { root ->
                    if (root.children.contains(progress)) {
                        // postValue hands the value to the main thread, so the overlay is removed
                        // a little later by the progress observer, not in this call.
                        viewModel.progressEvents.postValue(false)
                    }
                }
            }
            // A child screen is popped first; only with an empty child stack does back leave this
            // screen.
            if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStack()
            } else {
                // Disabling this callback before onBackPressed is needed; otherwise the activity
                // would send the same press back here and loop.
                this.isEnabled = false
                UiUtils.closeKeyboard(requireActivity())
                activity?.onBackPressed()
            }
        }

        // Autofill success passes the received SMS code to phoneValidationViewModel; failures are
        // only logged.
        phoneValidationViewModel.phoneVerificationCode.observe(viewLifecycleOwner, ::onPhoneVerificationCodeState)
        smsAutoFill.setListener { result ->
            result
                .onSuccess { phoneValidationViewModel.phoneCodeReceived(it) }
                .onFailure { AnalyticsLogger.logException(it) }
        }
    }

    private fun setupKeyboardListener() {
        val activity = requireActivity()

        // Listens on the activity window; the handle is kept for onDestroyView.
        keyboardEventUnregistar = KeyboardVisibilityEvent.registerEventListener(activity, ::onKeyboardVisibility)
    }

    /**
     * When the keyboard opens, the alternative buttons hide and the sign-in button shows with its
     * current enabled state. When it closes, the sign-in button stays, enabled, only if the inputs
     * are valid; otherwise the alternative buttons come back.
     */
    private fun onKeyboardVisibility(opened: Boolean) {
        if (opened) {
            bottomButtonsPanel.gone()
            TransitionManager.beginDelayedTransition(rootPanel)
            signInButton.visible()
        } else {
            if (isInputsValid()) {
                bottomButtonsPanel.gone()
                signInButton.visible()
                activateSignInBtn(true)
            } else {
                signInButton.gone()
                bottomButtonsPanel.visible()
            }
            TransitionManager.beginDelayedTransition(rootPanel)
        }
    }

    /**
     * Email mode needs both email and password to pass; phone mode checks only the number input. A
     * missing panel gives null text to the validators.
     */
    fun isInputsValid(): Boolean = if (isEmailLogin) {
        RegDataValidator.validateEmail(emailPanel?.emailInput?.text) && RegDataValidator.validatePass(emailPanel?.passInput?.text)
    } else {
        RegDataValidator.validatePhoneNumber(phonePanel?.phoneCodeInput?.text)
    }

    /**
     * Changes only isEnabled; visibility is left to onKeyboardVisibility.
     */
    fun activateSignInBtn(isActive: Boolean) {
        Timber.d("activateSignInBtn() called with: isActive = $isActive")
        signInButton.isEnabled = isActive
    }

    /**
     * In email mode the sign-in label matches the toolbar title; phone mode always uses the
     * send-code label.
     */
    fun changeTextForBtns() {
        if (isEmailLogin) {
            signInButton.text = getString(if (forSignUp) R.string.sign_up else R.string.sign_in)
            changeSourceBtn.setText(R.string.reg_use_phone)
        } else {
            signInButton.setText(R.string.reg_phone_send_code_btn)
            changeSourceBtn.setText(R.string.reg_use_email)
        }
    }

    /**
     * Replaces into this screen's own frame and adds to the back stack, so the back callback can
     * pop it. commitAllowingStateLoss does not throw after state is saved, but such a change is
     * not kept in the saved state.
     */
    fun stackFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(containerId, fragment, fragment.javaClass.simpleName)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    fun emailInputPanel(): View {
        // Returns the cached panel, so it is built at most once for each view lifetime.
        emailPanel?.let { return it }

        return EmailInputsView(requireContext()).apply {
            clearFocusListener = this@LoginFragment.clearFocusListener
            forgotPassView.onSingleClick {
                trackingService.trackClick(
                    pageView,
                    "forgot_password"
                )
                // The email is read at click time and passed as "emailFromLogin" only when
                // non-null.
                val email = this@LoginFragment.emailPanel?.emailInput?.text?.toString()
                stackFragment(
                    ForgotPasswordFragment().apply {
                        arguments = Bundle().apply {
                            email?.let { putString("emailFromLogin", it) }
                        }
                    }
                )
            }
            // The keyboard action on the password field submits the form.
            passInput.imeActionLister = object : FocusChangableEditText.OnImeActionListener {
                override fun onAction(actionId: Int) {
                    doSignIn()
                }
            }

            // lifecycleScope runs on Dispatchers.Main.immediate, so on the main thread these
            // listeners are attached right away; every edit then re-checks validity.
            lifecycleScope.launch {
                emailInput.doAfterTextChanged { activateSignInBtn(isInputsValid()) }
                passInput.doAfterTextChanged { activateSignInBtn(isInputsValid()) }
            }
        }.also { emailPanel = it }
    }

    fun phoneInputPanel(): View {
        phonePanel?.let { return it }

        val view = PhoneInputsView(requireContext(), null).apply {
            clearFocusListener = this@LoginFragment.clearFocusListener
            phoneCodeView.onSingleClick {
                trackingService.trackClick(
                    pageView,
                    "select_country"
                )
                // Closes the keyboard and clears focus before the country list opens, so the
                // keyboard does not stay over it.
                UiUtils.closeKeyboard(requireActivity())
                this@LoginFragment.phonePanel?.phoneCodeInput?.clearFocus()
                stackFragment(CountrySearchFragment())
            }
            phoneCodeInput.imeActionLister = object : FocusChangableEditText.OnImeActionListener {
                override fun onAction(actionId: Int) {
                    doSignIn()
                }
            }

            lifecycleScope.launch {
                phoneCodeInput.doAfterTextChanged { activateSignInBtn(isInputsValid()) }
            }
        }
        // Must be assigned before updatePhoneCode, which writes through phonePanel and would
        // otherwise drop the initial country.
        phonePanel = view

        // Uses the first of the country's phone codes; first() throws NoSuchElementException if
        // that list is empty.
        viewModel.initialPhoneCode?.let {
            updatePhoneCode(
                CountrySearchItem.CountryItem(it.countryCode, it.countryName, it.codeE164, it.phoneCodes.first())
            )
        }
        return view
    }

    @SuppressLint("SetTextI18n")
    fun updatePhoneCode(item: CountrySearchItem.CountryItem) {
        phonePanel?.item = item
        // Shows the emoji, two spaces, then "+" and the code; for example phoneCode "44" shows
        // "+44" after the emoji.
        phonePanel?.phoneCodeView?.text = "${item.emoji}  ${"+%s".format(item.phoneCode)}"
    }

    internal fun doSignIn() {
        // Tracking labels depend on the mode. Email sends "email_log_in" under pageView, phone
        // sign-up sends "sendSMS" under "mobile", and phone sign-in sends "mobile_sendSMS" under
        // pageView.
        activity?.let { UiUtils.closeKeyboard(it) }
        if (isEmailLogin) {
            trackingService.trackClick(pageView, "email_log_in")
        } else if (forSignUp) {
            trackingService.trackClick("mobile", "sendSMS")
        } else {
            trackingService.trackClick(pageView, "mobile_sendSMS")
        }

        if (isEmailLogin) {
            // With no panel nothing is sent, so the click only closes the keyboard and tracks.
            emailPanel
                ?.let {
                    val authCredentials = AuthCredentials.EmailAuthCredentials(it.emailInput.text.toString(), it.passInput.text.toString())
                    viewModel.proceedLogin(authCredentials)
                }
        } else {
            phonePanel?.let {
                // Pairs the selected country item with the typed number; the view model keeps
                // these as phoneCredentials for the later verification step.
                val authCredentials = AuthCredentials.PhoneAuthCredentials(it.item, it.phoneCodeInput.text.toString(), false)
                viewModel.proceedLogin(authCredentials)
            }
        }
    }

    /**
     * The login flow's events. (ObserverDispatcher, which R8 merged this observer into, hands its
     * LoginFragment events here.)
     */
    fun handleLoginEvent(event: LoginEvents?) {
        // Each event opens a child screen, hands off to the presenter, shows a dialog or forwards
        // a result to the phone validation view model; null and unknown events do nothing.
        when (event) {
            is LoginEvents.OpenPhoneVerification -> stackFragment(
                PhoneValidationFragment.newInstance(
                    event.phoneText.orEmpty(),
                    null,
                    null,
                    true
                )
            )

            is LoginEvents.OpenRegistrationEvent -> authPresenter.onAuthSuccess(
                event.credentials
            )

            is LoginEvents.ResetPasswordSuccess -> {
                val ctx = requireContext()
                val infoMessage = event.email

                val notificationMessage =
                    ctx.getString(R.string.forget_password_text)
                val confirmEmailFragment: Fragment = ConfirmEmailVer2Fragment()
                val args = Bundle()
                args.putString("ctx", "newPassword_LetterSent")
                args.putString("toEmail", infoMessage)
                args.putString("infoMsg", notificationMessage)
                confirmEmailFragment.arguments = args

                // Pops the top child entry at once, so the confirmation takes its place instead of
                // stacking on it, and back from the confirmation skips that screen.
                childFragmentManager.popBackStackImmediate()
                stackFragment(confirmEmailFragment)
            }

            is LoginEvents.ShowError -> {
                activity?.let {
                    // A null errorMsg becomes an empty string before being turned into an error
                    // response.
                    it.showErrorDialog(ErrorResponse.getTextErrorResponse(event.errorMsg.orEmpty()))
                }
            }

            is LoginEvents.LoginFailed -> {
                val args = Bundle()
                args.putCharSequence("emojiPopup", "\u2757")
                args.putInt("popupTitleTextId", R.string.login_incorrect_email_pass)
                args.putInt("popupContentTextId", R.string.login_incorrect_email_pass_content)
                args.putInt("activeButtonText", R.string.login_error_go_back)
                args.putBoolean("isCancelable", true)
                args.putBoolean("useCorners", true)
                val cornerDialogFragment = CornerDialogFragment()
                cornerDialogFragment.arguments = args
                cornerDialogFragment.btnClickListener = FailedLoginDialogListener(this)
                // Shown with childFragmentManager, so the dialog belongs to this fragment and ends
                // with it.
                cornerDialogFragment.show(childFragmentManager, "FailedLoginDialog")
            }

            is LoginEvents.NoConnection -> showNoConnection(childFragmentManager)

            is LoginEvents.OpenGDPR -> {
                // nextAction continues login with the stored credentials once the policy is
                // accepted.
                val nextAction = GdprProceedLogin(this, event.credForContinue)
                val policyAgreeListener = GdprAgreeListener(nextAction)
                // 1 is the GDPR pager, 4 the Tencent store policy
                val gdprFragment = (when (event.gdprType) {
                    1 -> GdprPagerDialogFragment().apply {
                        eventListener = policyAgreeListener
                    }

                    4 -> TencentStorePolicyDialogFragment().apply {
                        agreeListener = policyAgreeListener
                    }

                    else -> {
                        AnalyticsLogger.logException(
                            PolicyPageFactory.UnsupportedPolicyTypeException(
                                event.gdprType
                            )
                        )
                        // An unsupported policy type is logged and yields no dialog, so login goes
                        // on straight away.
                        null
                    }
                })

                if (gdprFragment != null) {
                    stackFragment(gdprFragment)
                } else {
                    nextAction()
                }
            }

            is LoginEvents.OnPhoneValidationFailed -> {
                // Re-registers autofill so a new SMS can be caught, then reports the failure to
                // the code screen.
                smsAutoFill.unregister()
                smsAutoFill.register()
                phoneValidationViewModel.phoneValidationEvents.postValue(
                    PhoneValidationEvent.Failed()
                )
            }

            is LoginEvents.OnPhoneValidationSuccess -> {
                phoneValidationViewModel.phoneValidationEvents.postValue(
                    PhoneValidationEvent.Success()
                )
            }

            else -> {}
        }
    }

    /**
     * A country picked in the country search. (SharedScreenObserver, which R8
     * merged this observer into, hands its LoginFragment events here.)
     */
    fun onCountrySearchEvent(event: CountrySearchEvents?) {
        // Null is ignored.
        if (event is CountrySearchEvents.CountryCodeChangeEvent) {
            // After a country is picked, the code is shown and the keyboard opens on the number
            // input so typing can continue.
            updatePhoneCode(event.item)
            val phoneCodeInput = phonePanel?.phoneCodeInput
            if (phoneCodeInput != null) {
                openKeyBoard(phoneCodeInput)
            }
        }
    }

    /**
     * What the SMS code screen asks for. (BaseUpsaleFragmentLambda5, which R8 merged this observer
     * into, hands its LoginFragment states here.)
     */
    fun onPhoneVerificationCodeState(state: PhoneVerificationCodeState?) {
        if (state is PhoneVerificationCodeState.SendPhoneVerification) {
            // The typed code goes with the number the SMS was sent to.
            viewModel.phoneCredentials?.let { phoneCredentials ->
                phoneCredentials.verificationCode = state.code
                viewModel.sendPhoneVerification(phoneCredentials)
            }
        } else if (state is PhoneVerificationCodeState.ResendPhoneVerification) {
            // For a resend, autofill listens again, the credentials are marked isResend and the
            // same login request runs again.
            smsAutoFill.unregister()
            smsAutoFill.register()
            val phoneCredentials = viewModel.phoneCredentials
            if (phoneCredentials != null) {
                phoneCredentials.isResend = true
                viewModel.proceedLogin(phoneCredentials)
            }
        }
    }
}
