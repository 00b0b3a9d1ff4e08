/*
 * Shows an email-and-password sign-up form written in Compose inside a Fragment, and turns the
 * view model's answers into dialogs or navigation. Both typed values live together in one
 * MutableStateFlow pair, and a second flow holds the loading flag. Tapping Continue sets that flag
 * and hands the current pair to viewModel.emailAuth. Each later uiState emission clears the flag
 * and may show one CornerDialogFragment, found again by its tag. Navigation happens only when
 * authBridge.destinationState emits, and it goes through the host activity as AuthRouter. The
 * composable reads the fragment's flows, so onCreateView builds the UI and onViewCreated attaches
 * the observers on the same view lifecycle.
 */
package com.peltaza.app.auth.email

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.transition.Slide
import com.galmetia.design.system.AppTheme
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.galmetia.design.system.input.TextInput
import com.peltaza.app.R
import com.peltaza.app.auth.presentation.contract.AuthRouter
import com.peltaza.app.auth.bridge.OpenFiltersException
import com.peltaza.app.auth.bridge.OpenKashaException
import com.peltaza.app.auth.bridge.OpenMainException
import com.peltaza.app.auth.bridge.OpenPrivacyPolicyException
import com.peltaza.app.data.util.RegDataValidator
import com.peltaza.app.kasha.data.support.KashaOpenSettings
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.CornerDialogFragmentBuilder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class EmailOnboardFragment : Fragment() {
    /**
     * Resolved through Koin and scoped to this fragment, so the same instance survives when the
     * view is rebuilt.
     */
    private val viewModel: EmailOnBoardViewModel by viewModel()
    /**
     * first is the email and second is the password. Both start empty, and an empty field counts
     * as "not typed yet", so it shows no error but still keeps Continue disabled.
     */
    private val inputEmailValue = MutableStateFlow(Pair("",""))
    /**
     * Set to true by the Continue click and reset to false on every uiState emission, whatever the
     * state. While it is true, the composable draws the blocking progress overlay.
     */
    private val loadingState = MutableStateFlow(false)

    override fun getEnterTransition(): Any? {
        // Slide in from the end edge, resolved against the current layout direction
        val layoutDirection = context?.resources?.configuration?.layoutDirection ?: 0
        // With the 0 fallback, a missing context counts as left-to-right, so END resolves to
        // RIGHT; in a right-to-left layout it resolves to LEFT.
        return Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection)).apply {
            // Targets only this fragment's root view. When the view does not exist yet, no target
            // is added.
            this@EmailOnboardFragment.view?.let { addTarget(it) }
        }
    }

    /**
     * Same edge as the enter transition, so popping the fragment slides it back out toward the
     * side it came from.
     */
    override fun getReturnTransition(): Any? {
        val layoutDirection = context?.resources?.configuration?.layoutDirection ?: 0
        return Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection)).apply {
            this@EmailOnboardFragment.view?.let { addTarget(it) }
        }
    }

    /**
     * The whole screen is one ComposeView, with the form wrapped in AppTheme; no XML layout is
     * inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    EmailRegistrationContent()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Making the root clickable and focusable lets it consume touches on empty areas, so they
        // do not reach views underneath in the same container.
        view.isClickable = true
        view.isFocusable = true
        // Null when the host activity is not an AuthRouter, and every router?. call below then
        // does nothing.
        val router = activity as? AuthRouter

        // Runs on each view creation, so returning from the back stack logs another page view.
        viewModel.trackingService.trackPageView("pageview_registrationEmailSignUp", ctx = "newConcept")
        // Tied to the view's lifecycle, not the fragment's. Collection stops when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Each destination object is matched by type. Any value outside the four listed types
            // also opens the main activity. For example, OpenKashaException opens Kasha with
            // KashaOpenSettings(true), and OpenFiltersException opens the reg flow with true.
            viewModel.authBridge.destinationState.collectLatest { dest ->
                when(dest) {
                    is OpenPrivacyPolicyException -> router?.openPrivacyPolicyActivity()
                    is OpenKashaException -> router?.openKasha(KashaOpenSettings(true))
                    is OpenMainException -> router?.openMainActivity()
                    is OpenFiltersException -> router?.openRegflowActivity(true)
                    else -> router?.openMainActivity()
                }
            }
        }

        // LiveData bound to the view lifecycle, which can hand the latest state to a newly created
        // view. The tag checks below keep such a replay from stacking duplicate dialogs.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            loadingState.value = false
            // States not listed fall into the empty else branch, so they only hide the loading
            // overlay.
            when (state) {
                EmailOnBoardViewModel.OnBoardEmailState.Success -> {
                    // When a dialog tagged "success" is already in the parent fragment manager,
                    // this emission is ignored instead of showing a second copy.
                    if (parentFragmentManager.findFragmentByTag("success") != null) return@observe

                    // Only the success dialog uses leftButton and rightButton, and it does not
                    // navigate. Leaving the screen depends solely on destinationState.
                    CornerDialogFragment.newInstance(
                        title = "Verify email",
                        hideCloseButton = true,
                        dismissDialog = false,
                        titleBackgroundColorRes = R.color.fields_countrypicker_search_bg,
                        titleTextColorRes = R.color.black100,
                        content = "Link sent to your email.\n\nCheck your inbox and open the link to verify your email\n\nCancel the registration if it was sent by mistake.",
                        leftButton = CornerDialogFragmentBuilder.CornerDialogButton("Ok").apply {
                            // Ok and Cancel both dismiss; each tap is tracked.
                            this.onClick = { fragment: CornerDialogFragment ->
                                fragment.dismissAllowingStateLoss()
                                viewModel.trackClick("registrationEmailSignUp_popup_ok")
                            }
                        },
                        rightButton = CornerDialogFragmentBuilder.CornerDialogButton("Cancel").apply {
                            // Uses an analytics key different from Ok, so the two choices can be
                            // told apart. Apart from that it behaves the same as Ok.
                            this.onClick = { fragment: CornerDialogFragment ->
                                fragment.dismissAllowingStateLoss()
                                viewModel.trackClick("registrationEmailSignUp_popup_cancel")
                            }
                        },
                        buttonSpace = false
                    ).show(parentFragmentManager, "success")
                }
                // All error states share the tag "failed". While any error dialog is open, a later
                // error is dropped rather than queued: if Error4xx is showing and ErrorConnection
                // arrives, only the 4xx dialog stays.
                EmailOnBoardViewModel.OnBoardEmailState.Error4xx -> {
                    if (parentFragmentManager.findFragmentByTag("failed") != null) return@observe

                    CornerDialogFragment.newInstance(
                        title = "An error has occurred",
                        hideCloseButton = true,
                        dismissDialog = false,
                        titleBackgroundColorRes = R.color.fields_countrypicker_search_bg,
                        titleTextColorRes = R.color.black100,
                        content = "Something went wrong, please try again",
                        positiveButton = CornerDialogFragmentBuilder.CornerDialogButton("Ok").apply {
                            // Error dialogs only dismiss, with no click tracking.
                            // dismissAllowingStateLoss avoids the exception a plain dismiss throws
                            // after the state has been saved.
                            this.onClick = { fragment: CornerDialogFragment ->
                                fragment.dismissAllowingStateLoss()
                            }
                        }
                    ).show(parentFragmentManager, "failed")
                }
                // Same dialog as Error4xx apart from the content text.
                EmailOnBoardViewModel.OnBoardEmailState.Error5xx -> {
                    if (parentFragmentManager.findFragmentByTag("failed") != null) return@observe

                    CornerDialogFragment.newInstance(
                        title = "An error has occurred",
                        hideCloseButton = true,
                        dismissDialog = false,
                        titleBackgroundColorRes = R.color.fields_countrypicker_search_bg,
                        titleTextColorRes = R.color.black100,
                        content = "We are already fixing it",
                        positiveButton = CornerDialogFragmentBuilder.CornerDialogButton("Ok").apply {
                            this.onClick = { fragment: CornerDialogFragment ->
                                fragment.dismissAllowingStateLoss()
                            }
                        }
                    ).show(parentFragmentManager, "failed")
                }
                // A body-parse failure is presented to the user as an invalid email format.
                EmailOnBoardViewModel.OnBoardEmailState.ErrorParseBody -> {
                    if (parentFragmentManager.findFragmentByTag("failed") != null) return@observe

                    CornerDialogFragment.newInstance(
                        title = "Invalid email format",
                        hideCloseButton = true,
                        dismissDialog = false,
                        titleBackgroundColorRes = R.color.fields_countrypicker_search_bg,
                        titleTextColorRes = R.color.black100,
                        content = "Please check the info you've entered",
                        positiveButton = CornerDialogFragmentBuilder.CornerDialogButton("Ok").apply {
                            this.onClick = { fragment: CornerDialogFragment ->
                                fragment.dismissAllowingStateLoss()
                            }
                        }
                    ).show(parentFragmentManager, "failed")
                }
                // Uses a "Got it" button, as ErrorLogin does; the other error dialogs say "Ok".
                EmailOnBoardViewModel.OnBoardEmailState.ErrorConnection -> {
                    if (parentFragmentManager.findFragmentByTag("failed") != null) return@observe

                    CornerDialogFragment.newInstance(
                        title = "Connection error",
                        hideCloseButton = true,
                        dismissDialog = false,
                        titleBackgroundColorRes = R.color.fields_countrypicker_search_bg,
                        titleTextColorRes = R.color.black100,
                        content = "Something went wrong, please refresh the app",
                        positiveButton = CornerDialogFragmentBuilder.CornerDialogButton("Got it").apply {
                            this.onClick = { fragment: CornerDialogFragment ->
                                fragment.dismissAllowingStateLoss()
                            }
                        }
                    ).show(parentFragmentManager, "failed")
                }
                // Shown when the view model reports that the email is already registered.
                EmailOnBoardViewModel.OnBoardEmailState.ErrorUserExist -> {
                    if (parentFragmentManager.findFragmentByTag("failed") != null) return@observe

                    CornerDialogFragment.newInstance(
                        title = "Email error",
                        hideCloseButton = true,
                        dismissDialog = false,
                        titleBackgroundColorRes = R.color.fields_countrypicker_search_bg,
                        titleTextColorRes = R.color.black100,
                        content = "This email has already been used for registration",
                        positiveButton = CornerDialogFragmentBuilder.CornerDialogButton("Ok").apply {
                            this.onClick = { fragment: CornerDialogFragment ->
                                fragment.dismissAllowingStateLoss()
                            }
                        }
                    ).show(parentFragmentManager, "failed")
                }
                // Same content text as Error4xx, under a different title and button label.
                EmailOnBoardViewModel.OnBoardEmailState.ErrorLogin -> {
                    if (parentFragmentManager.findFragmentByTag("failed") != null) return@observe

                    CornerDialogFragment.newInstance(
                        title = "Error",
                        hideCloseButton = true,
                        dismissDialog = false,
                        titleBackgroundColorRes = R.color.fields_countrypicker_search_bg,
                        titleTextColorRes = R.color.black100,
                        content = "Something went wrong, please try again",
                        positiveButton = CornerDialogFragmentBuilder.CornerDialogButton("Got it").apply {
                            this.onClick = { fragment: CornerDialogFragment ->
                                fragment.dismissAllowingStateLoss()
                            }
                        }
                    ).show(parentFragmentManager, "failed")
                }
                // The last handled state. It still checks the shared "failed" tag, so it stays
                // hidden while any other error dialog is open.
                EmailOnBoardViewModel.OnBoardEmailState.ErrorIncorrectPass -> {
                    if (parentFragmentManager.findFragmentByTag("failed") != null) return@observe

                    CornerDialogFragment.newInstance(
                            title = "An error has occurred",
                            hideCloseButton = true,
                            dismissDialog = false,
                            titleBackgroundColorRes = R.color.fields_countrypicker_search_bg,
                            titleTextColorRes = R.color.black100,
                            content = "Invalid password",
                            positiveButton = CornerDialogFragmentBuilder.CornerDialogButton("Ok").apply {
                                this.onClick = { fragment: CornerDialogFragment ->
                                    fragment.dismissAllowingStateLoss()
                                }
                            }
                    ).show(parentFragmentManager, "failed")
                }
                else -> {}
            }
        }
    }

    /**
     * Opt-in for experimental Compose UI APIs. The function is a member, so it reads the
     * fragment's flows and viewModel directly and recomposes whenever either flow changes.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    private fun EmailRegistrationContent() {
        val colors = LocalCommonColors.current
        val typography = LocalAppTypography.current
        // While this is true, the password is masked. It starts true and is kept by remember
        // across recompositions, but it is reset whenever the composable leaves composition.
        val passwordVisible = remember { mutableStateOf(true) }
        // collectAsState subscribes to the fragment's flow, so setting loadingState outside
        // Compose also triggers recomposition.
        val isLoading = loadingState.collectAsState().value

        val keyboardController = LocalSoftwareKeyboardController.current

        // Read once per composition. The two fields' callbacks and the validation below all work
        // from this snapshot.
        val value = inputEmailValue.collectAsState().value
        val visualTransformation = if(passwordVisible.value) PasswordVisualTransformation() else VisualTransformation.None
        val emailValue = value.first
        val passValue = value.second

        // An error shows only on non-empty text that fails the validator. For example, an empty
        // email gives emailError = false, yet the button stays disabled because emailValue is
        // empty.
        val emailError = emailValue.isNotEmpty() && !RegDataValidator.validateEmail(emailValue)
        val passError = passValue.isNotEmpty() && !RegDataValidator.validatePass(passValue)
        // Uses the same flag as the masking, so the icon and the transformation always match.
        val icon = ImageVector.vectorResource(
            if(passwordVisible.value) R.drawable.regular_eye_fill else R.drawable.regular_eye_slash_fill
        )

        // The outer Box stacks its children, so the loading overlay declared last draws over the
        // form and the button.
        Box(
            Modifier.fillMaxSize()
                .background(colors.background.primary),
            contentAlignment = Alignment.TopStart
        ) {
            // The form column sits at the top, and the button column is aligned to the bottom
            // inside the same padded box.
            Box(
                Modifier.fillMaxSize().padding(CommonGeometry.Spacing.xl6),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.email_onboard_title),
                        color = colors.text.primary,
                        style = typography.h1Bold,
                        modifier = Modifier.padding(bottom = CommonGeometry.Spacing.xl10)
                    )

                    // Builds a new pair from the typed email and the password in this
                    // composition's snapshot, so the password is kept while the email changes.
                    TextInput(
                        inputValue = emailValue,
                        modifier = Modifier.padding(bottom = CommonGeometry.Spacing.xl6),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(
                            onDone = { keyboardController?.hide() }
                        ),
                        isError = emailError,
                        label = stringResource(R.string.login_email_hint_email),
                        placeholder = stringResource(R.string.email_onboard_hint),
                        onValueChange = { value -> inputEmailValue.value = Pair(value, passValue) },
                    )

                    // The value is passed positionally. Input is capped with maxLength = 30, and
                    // the trailing icon toggles masking. On each change the email from this
                    // snapshot is kept.
                    TextInput(
                        passValue,
                        visualTransformation = visualTransformation,
                        isError = passError,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(
                            onDone = { keyboardController?.hide() }
                        ),
                        trailingItem = icon,
                        label = stringResource(R.string.login_email_hint_pass),
                        placeholder = stringResource(R.string.pass_onboard_hint),
                        maxLength = 30,
                        onValueChange = { value -> inputEmailValue.value = Pair(emailValue, value) },
                        onTrailingClick = { passwordVisible.value = !passwordVisible.value },
                    )
                }
                // Fills the width so the full-width Continue button spans the padded area at the
                // bottom.
                Column(
                    Modifier.fillMaxWidth().align(Alignment.BottomCenter),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Enabled only when both fields are non-empty and neither fails validation.
                    // The click sets loading first, hides the keyboard, then reads the pair
                    // straight from the flow rather than from the composition snapshot.
                    AppButton(
                        text = "Continue",
                        modifier = Modifier.fillMaxWidth(),
                        style = AppButtonsDefaults.primary(),
                        enabled = emailValue.isNotEmpty() && passValue.isNotEmpty() && !emailError && !passError,
                        false,
                        onClick = {
                            loadingState.value = true
                            keyboardController?.hide()
                            viewModel.emailAuth(inputEmailValue.value.first, inputEmailValue.value.second)
                        }
                    )
                }
            }

            // A dimmed full-screen layer with a centered spinner. It stays until the view model
            // emits a uiState that resets loadingState.
            if (isLoading) {
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(ColorPalette.Black48)
                        .clickable(enabled = false) {}
                ) {
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                }
            }
        }
    }
}
