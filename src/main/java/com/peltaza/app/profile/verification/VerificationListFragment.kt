/*
 * Shows a list of verification options whose items come from VerificationViewModel.uiState and are
 * rendered into a RecyclerView adapter. Taps on list items reach the listener methods here, which
 * send a tracking event and then open a dialog popup or stack a child screen in the child
 * container. Picking a country and entering the phone code go through CountrySearchViewModel and
 * PhoneValidationViewModel, whose events onViewCreated turns into calls on VerificationViewModel.
 * The isReopenPhonePopup flag is shared by the country and phone paths and is raised around
 * onPhoneVerified calls so that reopening the phone popup is not tracked as a click. SMS autofill
 * is registered in onViewCreated and unregistered in onDestroyView.
 */
package com.peltaza.app.profile.verification

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.auth.helper.FacebookAuthHelper
import com.peltaza.app.auth.phone.data.PhoneValidationEvent
import com.peltaza.app.auth.phone.fragment.PhoneValidationFragment
import com.peltaza.app.auth.phone.fragment.PhoneValidationViewModel
import com.peltaza.app.auth.phone.fragment.PhoneVerificationCodeState
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.phone.CountrySearchEvents
import com.peltaza.app.phone.CountrySearchFragment
import com.peltaza.app.phone.CountrySearchViewModel
import com.peltaza.app.phone.autofill.SmsAutoFill
import com.peltaza.app.presentation.ui.fragments.photo.verification.PhotoVerificationFragment
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.profile.verification.adapter.VerificationAdapter
import com.peltaza.app.profile.verification.adapter.VerificationAdapterListener
import com.peltaza.app.profile.verification.popup.VerificationEmailDialogFragment
import com.peltaza.app.profile.verification.popup.VerificationPhoneDialogFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Serves as the adapter's listener, so every card tap on the list comes back to one of the
 * on...Verified or onPhoneCoutryCode methods below.
 */
class VerificationListFragment : BatyaFragment(), VerificationAdapterListener {

    lateinit var verificationRecycler: RecyclerView
    /**
     * Both view models come from viewModels(), so they are scoped to this fragment and outlive any
     * single view of it.
     */
    private val countrySearchViewModel: CountrySearchViewModel by viewModels()
    private val phoneValidationViewModel: PhoneValidationViewModel by viewModels()
    /**
     * Created once for each fragment instance and attached again to the new RecyclerView in every
     * onViewCreated.
     */
    private var verificationAdapter: VerificationAdapter = VerificationAdapter(this)
    private lateinit var loaderView: View
    private lateinit var progress: ProgressBar
    private val facebookAuthHelper = FacebookAuthHelper()
    private val viewModel: VerificationViewModel by viewModel()
    /**
     * While true, onPhoneVerified skips its click tracking event; it is raised before a
     * programmatic reopen of the phone popup and cleared afterwards.
     */
    private var isReopenPhonePopup: Boolean = false
    /**
     * Set only through newInstance and not stored in arguments, so a fragment the system recreates
     * has null here; when set, it runs on every onDestroyView.
     */
    private var onCLoseEvent: (() -> Unit)? = null


    /**
     * Lazy, so viewModel is first touched on first use rather than at construction.
     */
    internal val verificationTrackService by lazy { VerificationTrackService(viewModel.trackService) }
    private val smsAutoFill: SmsAutoFill by inject()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_verification_list_screen, container, false)
    }

    /**
     * The close callback runs and autofill is unregistered before the view is torn down by super.
     */
    override fun onDestroyView() {
        onCLoseEvent?.invoke()
        smsAutoFill.unregister()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on to the login helper's callback manager, which the Facebook
        // login started in onFacebookVerified needs to finish.
        facebookAuthHelper.callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAlternativeVerified() {
        // Scrolls only when the list has at least two items: with 5 items it scrolls to position
        // 4, while with 1 item (0) or an empty list (-1) it does nothing.
        val lastPosition = verificationAdapter.itemCount - 1
        if (lastPosition > 0) verificationRecycler.smoothScrollToPosition(lastPosition)
    }

    override fun onEmailVerified() {
        verificationTrackService.trackService
            .trackEventAndCtx("click_verification_email", verificationTrackService.pageView)
            .enqueue(TrackingRequestCallback)
        showPopup(VerificationEmailDialogFragment())
    }

    override fun onFacebookVerified() {
        verificationTrackService.trackService.trackEvent("click_verification_fb").enqueue(TrackingRequestCallback)
        facebookAuthHelper.loginByFacebook(this, VerificationFacebookCallback(viewModel))
    }

    override fun onPhoneCoutryCode() {
        val countrySearchFragment = CountrySearchFragment().apply {
            listener = null
            arguments = Bundle().apply { putString("ctx", "pageview_verification") }
        }
        // Stacked under its class simple name, which the country event observer later pops by
        // name.
        stackChildFragment(countrySearchFragment)
        // The popup's reopen for the country picked is not tracked as a click on the phone card.
        isReopenPhonePopup = true
    }

    override fun onPhoneVerified() {
        // A tap on the phone card is tracked, but a reopen after a country change or a code edit
        // is not.
        if (!isReopenPhonePopup) {
            verificationTrackService.trackService.trackEvent("click_verificaton_mobile").enqueue(TrackingRequestCallback)
        }
        showPopup(VerificationPhoneDialogFragment())
    }

    override fun onPhotoVerified() {
        verificationTrackService.trackService.trackEvent("click_verification_photos").enqueue(TrackingRequestCallback)
        val photoVerificationFragment = PhotoVerificationFragment()
        photoVerificationFragment.arguments = Bundle().apply {
            putBoolean("ARG_TAG_SKIPPABLE", true)
            putInt("ARG_TAG_FINISH_TEXT", R.string.verify_photo_settings_finish)
            putBoolean("ARG_TAG_IS_ON_REGISTRATION", false)
            putBoolean("ARG_TAG_IS_ON_VERIFICATION", true)
        }
        // Shown through showPopup like the email and phone popups, so it opens as a dialog in the
        // child fragment manager.
        showPopup(photoVerificationFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page view is tracked each time the view is created, not once per fragment.
        verificationTrackService.trackService.trackEvent(verificationTrackService.pageView).enqueue(TrackingRequestCallback)
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                // Goes through the activity's back handling, so the dispatcher callback below pops
                // child screens first.
                activity?.onBackPressed()
            }
        }

        loaderView = view.findViewById(R.id.loader_view)
        progress = view.findViewById(R.id.progress)
        verificationRecycler = view.findViewById(R.id.verification_recycler)
        verificationRecycler.layoutManager = LinearLayoutManager(context)
        verificationRecycler.adapter = verificationAdapter
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            renderState(state)
            if (state is VerificationUiState.PhoneValidationSuccess) {
                // Closes the phone validation screen after a short delay
                viewLifecycleOwner.lifecycleScope.launch {
                    // Runs in the view lifecycle scope, so if the view is destroyed during the 400
                    // ms wait, the pop never happens.
                    delay(400)
                    popPhoneValidationFragment()
                }
            }
        }
        countrySearchViewModel.countrySearchEvents.observe(viewLifecycleOwner) {
            // Only a picked country is handled.
            if (it !is CountrySearchEvents.CountryCodeChangeEvent) {
                return@observe
            }
            // Removes the country search entry and everything above it, then opens the phone
            // popup again for the chosen country, which the list's phone card shows too.
            viewModel.countryCode = it.item
            // The country code is set before the list refresh so that the refresh uses the new
            // code.
            viewModel.updateVerificationList()
            childFragmentManager.popBackStack(CountrySearchFragment::class.java.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // Called while the flag raised in onPhoneCoutryCode is still true, so this reopen
            // sends no click event.
            onPhoneVerified()
            // Cleared so that later taps on the phone card are tracked again.
            isReopenPhonePopup = false
        }

        phoneValidationViewModel.phoneVerificationCode.observe(viewLifecycleOwner) { state ->
            // Nothing is sent while the hosting activity is finishing.
            if (activity?.isFinishing == true) {
                return@observe
            }
            when (state) {
                is PhoneVerificationCodeState.SendPhoneVerification -> viewModel.sendPhoneVerification(state.code)
                is PhoneVerificationCodeState.ResendPhoneVerification -> viewModel.sendPhoneSms(true)
                is PhoneVerificationCodeState.EditPhoneVerification -> {
                    // Editing the number reopens the phone popup without a click event, and the
                    // flag is cleared right after.
                    isReopenPhonePopup = true
                    onPhoneVerified()
                    isReopenPhonePopup = false
                }
                else -> Unit
            }
        }

        // Registered with the view lifecycle owner, so it is removed when the view is
        // destroyed. With no child screens open it disables itself before re-dispatching back,
        // otherwise onBackPressed would land in this same callback again.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            if (childFragmentManager.backStackEntryCount == 0) {
                isEnabled = false
                activity?.onBackPressed()
            } else {
                childFragmentManager.popBackStack()
            }
        }

        // The listener is set before register() so that no result arrives without a handler; a
        // received code goes to the code screen's view model and a failure is only logged.
        smsAutoFill.setListener {
            it.onSuccess { code -> phoneValidationViewModel.phoneCodeReceived(code) }
            it.onFailure(AnalyticsLogger::logException)
        }
        smsAutoFill.register()

        // Gets the Verification put into arguments by newInstance, or null when the fragment was
        // created without it.
        viewModel.initVerifications(arguments?.getParcelable(VERIFICATION_DATA))
    }

    private fun renderState(event: VerificationUiState) {
        // A ShowFragment event with a null fragment is ignored, as are states not listed;
        // PhoneValidationSuccess is handled in the uiState observer instead.
        when (event) {
            // The loader and progress bar are visible only between these two states.
            is VerificationUiState.ShowLoaderView -> {
                progress.isVisible = true
                loaderView.isVisible = true
            }
            is VerificationUiState.HideLoaderView -> {
                progress.isVisible = false
                loaderView.isVisible = false
            }
            is VerificationUiState.UpdateVerificationList -> verificationAdapter.submitList(event.verificationList)
            is VerificationUiState.ShowFragment -> event.fragment?.let { stackChildFragment(it) }
            is VerificationUiState.ShowCountrySearchFromPhoneDialog -> onPhoneCoutryCode()
            // The popups show the error passed under "error".
            is VerificationUiState.ShowPhoneVerification -> showPopup(
                VerificationPhoneDialogFragment().apply {
                    arguments = Bundle().apply { putString("error", event.error) }
                })
            is VerificationUiState.ShowEmailVerification -> showPopup(
                VerificationEmailDialogFragment().apply {
                    arguments = Bundle().apply { putString("error", event.error) }
                })
            // The code screen says the code was wrong and clears its cells for another try.
            is VerificationUiState.PhoneValidationFailed -> phoneValidationViewModel.phoneValidationEvents.postValue(PhoneValidationEvent.Failed())
            else -> Unit
        }
    }

    private fun popPhoneValidationFragment() {
        // Pops the phone validation entry and all entries above it; if no such entry is on the
        // stack, nothing is popped.
        try {
            childFragmentManager
                .popBackStackImmediate(PhoneValidationFragment::class.java.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } catch (e: IllegalStateException) {
            // popBackStackImmediate throws IllegalStateException if it is called after state is
            // saved or during another transaction; the error is logged instead of crashing.
            AnalyticsLogger.logException(e)
        }
    }

    private fun showPopup(dialogFragment: DialogFragment) {
        // Each call shows a new dialog in the child fragment manager, tagged with its class simple
        // name.
        dialogFragment.show(childFragmentManager, dialogFragment.javaClass.simpleName)
    }

    private fun stackChildFragment(fragment: Fragment) {
        // Adds instead of replacing, so the list stays underneath; the tag and back stack name are
        // both the class simple name, which lets popBackStack by name find it.
        // commitAllowingStateLoss lets this run after state is saved, at the risk that the
        // transaction is lost on restore.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right

            )
            .add(R.id.verification_child_container, fragment, fragment.javaClass.simpleName)
            .addToBackStack(fragment.javaClass.simpleName)
            .commitAllowingStateLoss()
    }

    companion object {
        /**
         * Arguments key under which newInstance stores the Verification and onViewCreated reads it
         * back.
         */
        private const val VERIFICATION_DATA = "verification_data"
        fun newInstance(verification: Verification?, tag: String? = null, onClose: (() -> Unit)? = null) = VerificationListFragment().apply {
            arguments = Bundle().apply { putParcelable(VERIFICATION_DATA, verification) }
            // Only the callback is stored on the instance; the Verification travels in arguments.
            onCLoseEvent = onClose
        }
    }
}
