/*
 * Hosts the profile completion checklist: the sections from ProfileCompletionChecklistViewModel
 * are drawn by ProfileCompletionViewAdapter, and each adapter click opens a screen, dialog or
 * child fragment. Those screens report back through callbacks, LiveData observers and
 * onActivityResult, which mostly record a key in viewModel.changes and call viewModel.init(false)
 * to reload. Phone verification passes between VerificationViewModel, PhoneValidationViewModel and
 * child fragments that stackChildFragment tags with their class simple names, and
 * popPhoneValidationAfterDelay relies on those names. Observers are bound in onViewCreated, and
 * when the view is destroyed the collected changes go to resultListener.
 */
package com.peltaza.app.profile_completion_checklist.presentation

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultRegistry
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import androidx.fragment.app.commitNow
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.transition.Slide
import androidx.transition.Transition
import com.afollestad.materialdialogs.MaterialDialog
import com.peltaza.app.R
import com.peltaza.app.auth.phone.data.PhoneValidationEvent
import com.peltaza.app.auth.phone.fragment.PhoneValidationFragment
import com.peltaza.app.auth.phone.fragment.PhoneValidationViewModel
import com.peltaza.app.auth.phone.fragment.PhoneVerificationCodeState
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.compatibility.presentation.quiz.ui.CompatQuizFragment
import com.peltaza.app.editprofile.photos.ActionSuccessState
import com.peltaza.app.editprofile.photos.EditPhotosConfig
import com.peltaza.app.editprofile.photos.EditPhotosFragment
import com.peltaza.app.editprofile.photos.EditPhotosUiEvents
import com.peltaza.app.editprofile.photos.EditPhotosViewModel
import com.peltaza.app.editprofile.photos.OpenEditPhotosFrom
import com.peltaza.app.gallery.GalleryPrefs
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.peltaza.app.gallery.utils.GalleryPermissionHelper
import com.peltaza.app.instagram.auth.InstagramAuthListener
import com.peltaza.app.instagram.presentation.InstagramDetailsFragment
import com.peltaza.app.phone.CountrySearchEvents
import com.peltaza.app.phone.CountrySearchFragment
import com.peltaza.app.phone.CountrySearchViewModel
import com.peltaza.app.phone.autofill.SmsAutoFill
import com.peltaza.app.presentation.ui.activities.FillingActivity
import com.peltaza.app.presentation.ui.fragments.photo.verification.PhotoVerificationFragment
import com.peltaza.app.presentation.ui.fragments.stories.record.RecordLiveCoverFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.coroutines.oneTimeCoroutineScope
import com.peltaza.app.profile.verification.VerificationUiState
import com.peltaza.app.profile.verification.VerificationViewModel
import com.peltaza.app.profile.verification.popup.VerificationPhoneDialogFragment
import com.peltaza.app.profile_completion_checklist.data.model.CompletionSection
import com.peltaza.app.profile_completion_checklist.domain.ProfileCompletionChecklistAnalytics
import com.peltaza.app.profile_completion_checklist.presentation.adapter.ProfileCompletionCheckListAdapterListener
import com.peltaza.app.profile_completion_checklist.presentation.adapter.ProfileCompletionViewAdapter
import com.peltaza.app.profileanswers.ui.AddProfileAnswerActivityObserver
import com.peltaza.app.profileinterests.ui.ProfileInterestsFragment
import com.peltaza.app.ui.anko.onSingleClick
import org.jetbrains.anko.support.v4.toast
import org.jetbrains.anko.support.v4.withArguments
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.json.JSONObject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

/**
 * As the adapter's click listener, each checklist row's action lands in one of the onClick or add
 * methods below.
 */
class ProfileCompletionChecklistFragment : Fragment(), ProfileCompletionCheckListAdapterListener {

    companion object {

        /**
         * Keys written into viewModel.changes when a section's screen reports back; the map
         * reaches resultListener through detectChangesOnClose in onDestroyView.
         */
        const val CHANGE_KEY_ADDITIONAL_INFO = "sectionAdditionalInfo"
        const val CHANGE_KEY_INTERESTS = "sectionInterestsInfo"
        const val CHANGE_KEY_PROFILE_ANSWERS = "profileAnswers"
    }

    /**
     * Receives the action, refresh flag and changes map when the view is destroyed; while it is
     * null those results are dropped.
     */
    var resultListener: ProfileCompletionChecklistListener? = null

    private lateinit var checkListContainer: ViewGroup
    private var btnClose: ImageButton? = null
    /**
     * True from the phone popup's country search until a country is picked; meanwhile
     * phone-validation screens are not stacked.
     */
    var isReopenPhonePopup: Boolean = false
    /**
     * Stays null if onCreate finds no activity, and then addProfileAnswers launches nothing.
     */
    private var addProfileAnswerObserver: AddProfileAnswerActivityObserver? = null
    /**
     * Created in onCreate; its Facebook callback manager is fed every activity result in
     * onActivityResult.
     */
    private var customGalleyPermissionHelper: GalleryPermissionHelper? = null

    /**
     * Registered in onResume and unregistered in onPause, so incoming SMS codes are listened for
     * only while the fragment is resumed.
     */
    val smsAutoFill: SmsAutoFill by inject()
    private val trackService: TrackService by inject()
    val analytics: ProfileCompletionChecklistAnalytics by inject()
    val viewModel: ProfileCompletionChecklistViewModel by viewModel()
    /**
     * Koin sharedViewModel, so it is scoped to the host activity rather than to this fragment like
     * the Koin viewModel properties around it.
     */
    private val editPhotosViewModel: EditPhotosViewModel by sharedViewModel()
    val verificationViewModel: VerificationViewModel by viewModel()
    /**
     * Both of these are scoped to this fragment by androidx viewModels().
     */
    private val countrySearchViewModel by viewModels<CountrySearchViewModel>()
    val phoneValidationViewModel: PhoneValidationViewModel by viewModels()

    /**
     * Replaces the skeleton placeholder that onViewCreated submits with the view model's real
     * sections.
     */
    private val sectionsObserver = Observer<List<CompletionSection>> { sections ->
        adapter.submit(sections)
    }

    /**
     * Only ShowError is acted on, as a toast; other events are ignored.
     */
    private val eventObserver = Observer<ProfileCompletionChecklistViewModel.Event> { event ->
        when (event) {
            is ProfileCompletionChecklistViewModel.Event.ShowError -> {
                toast(event.errorMessage)
            }
            else -> {
            }
        }
    }

    /**
     * Navigation events from the checklist view model; any event not matched below is ignored.
     */
    private val navigationObserver = Observer<ProfileCompletionChecklistViewModel.NavigationEvent> { event ->
        when (event) {

            is ProfileCompletionChecklistViewModel.NavigationEvent.OpenRecordStory -> {
                onClickRecordStory()
            }
            is ProfileCompletionChecklistViewModel.NavigationEvent.OpenCustomGallery -> {
                OpenCustomGalleryAction(this, event).invoke()
            }
            is ProfileCompletionChecklistViewModel.NavigationEvent.PermissionsRequest -> {
                // With a null helper nothing is requested; the callback passed in asks the view
                // model to open the gallery with the event's isFb flag.
                customGalleyPermissionHelper?.requestPhotoPermission({ viewModel.openCustomGallery(event.isFb) })
            }
            else -> {
            }
        }
    }

    /**
     * Drives the phone verification flow from VerificationViewModel states.
     */
    private val verificationStatesObserver = Observer<VerificationUiState> { state ->
        when (state) {
            is VerificationUiState.ShowPhoneVerification -> {
                onClickVerifyPhone()
            }
            is VerificationUiState.ShowCountrySearchFromPhoneDialog -> {
                onClickPhoneCountryCode()
            }
            is VerificationUiState.PhoneValidationSuccess -> {
                // Tells the code-entry screen of the success, marks the phone verified in the
                // checklist, then pops the phone validation screens.
                phoneValidationViewModel.phoneValidationEvents.postValue(PhoneValidationEvent.Success())
                viewModel.checkPhoneVerificationState(true)
                popPhoneValidation()
            }
            is VerificationUiState.PhoneValidationFailed -> {
                // SMS auto-fill is registered again for the retry's code; the refusal shows as an in-app message.
                smsAutoFill.unregister()
                smsAutoFill.register()
                viewModel.checkPhoneVerificationState(false)
                viewModel.inAppNotificationCenter.addJsonObject(JSONObject().apply {
                    put("type", "message_sent_failed")
                    put("s", 999999999L)
                    put("m", getString(R.string.general_error))
                    put("inappShow", true)
                })
            }
            is VerificationUiState.ShowFragment -> {
                // The code-entry screen comes with the number already in its arguments.
                val fragment = state.fragment as? PhoneValidationFragment ?: return@Observer
                if (isReopenPhonePopup) return@Observer
                val tag = PhoneValidationFragment::class.simpleName
                // This tag matches the one stackChildFragment gives, so a second ShowFragment
                // while a code-entry screen is present adds nothing.
                if (childFragmentManager.findFragmentByTag(tag) != null) return@Observer
                val viewToAnimate = view ?: return@Observer
                // Stacking waits for the next pre-draw of this fragment's view; with no view, the
                // state is dropped.
                viewToAnimate.doOnPreDraw {
                    stackChildFragment(fragment)
                }
            }
            else -> {
            }
        }
    }

    private val countrySearchObserver = Observer<CountrySearchEvents> { state ->
        when (state) {
            is CountrySearchEvents.CountryCodeChangeEvent -> {
                // The picked country goes to both the verification and the checklist view models.
                verificationViewModel.countryCode = state.item
                viewModel.updateCountryCode(state.item)
                // The phone popup that opened the country search reopens once, with the country picked.
                if (isReopenPhonePopup) {
                    onClickVerifyPhone()
                    isReopenPhonePopup = false
                }
            }
            else -> {
            }
        }
    }

    /**
     * Reacts to code-entry states from PhoneValidationViewModel.
     */
    private val verificationPhoneStateObserver = Observer<PhoneVerificationCodeState> { state ->
        when (state) {
            is PhoneVerificationCodeState.Empty -> {
                // Empty and TimeOut both only stop the timer.
                phoneValidationViewModel.stopTimer()
            }
            is PhoneVerificationCodeState.SendPhoneVerification -> {
                // The entered code is passed to VerificationViewModel for checking.
                verificationViewModel.sendPhoneVerification(state.code)
            }
            is PhoneVerificationCodeState.ResendPhoneVerification -> {
                // Resend asks VerificationViewModel for another SMS.
                verificationViewModel.sendPhoneSms(true)
            }
            is PhoneVerificationCodeState.EditPhoneVerification -> {
                // Editing the number reopens the phone popup.
                onClickVerifyPhone()
            }
            is PhoneVerificationCodeState.EnteredWrongCode -> {
                // A wrong code and a success both update the checklist's phone state, show a toast
                // and close the phone validation screens.
                viewModel.checkPhoneVerificationState(false)
                toast(getString(R.string.reg_phone_wrong_code))
                popPhoneValidation()
            }
            is PhoneVerificationCodeState.PhoneSuccess -> {
                viewModel.checkPhoneVerificationState(true)
                toast(getString(R.string.phone_verified))
                popPhoneValidation()
            }
            is PhoneVerificationCodeState.TimeOut -> {
                phoneValidationViewModel.stopTimer()
            }
            else -> {
            }
        }
    }

    private fun popPhoneValidation() {
        // launchWhenResumed holds the pop until the fragment is resumed, and then the
        // PhoneValidationFragment entry and everything above it are popped.
        lifecycleScope.launchWhenResumed {
            popPhoneValidationAfterDelay(this@ProfileCompletionChecklistFragment)
        }
    }

    /**
     * Reacts to gallery upload states.
     */
    private val customGalleryPhotoUploadUiObserver: Observer<GalleryUploadPhotosState> = Observer {
        when (it) {
            is GalleryUploadPhotosState.Finish -> {
                // Finish opens the gallery again with the view model's default arguments, Stop
                // reloads with init(true), and every other state is handed to proceedPhotoUpload.
                viewModel.openCustomGallery()
            }
            is GalleryUploadPhotosState.Stop -> {
                viewModel.init(true)
            }
            else -> viewModel.proceedPhotoUpload(it)
        }
    }

    private val successActionEditPhotosObserver = Observer<EditPhotosUiEvents> { event ->
        when (event) {
            is EditPhotosUiEvents.ActionSuccess -> {
                // A deleted photo marks the photos section changed and reloads the checklist.
                if (event.action is ActionSuccessState.DeletePhotoAction) {
                    viewModel.changes["sectionPhotos"] = true
                    viewModel.init(false)
                }
                // A finished photo action closes the edit-photos screen; with nothing in the
                // container, this does nothing.
                val fragment = childFragmentManager.findFragmentById(R.id.editPhotosFragmentContainer) ?: return@Observer
                childFragmentManager.commit { remove(fragment) }
            }
            else -> {
            }
        }
    }

    /**
     * Built in onViewCreated for each new view, once checkListContainer is assigned; the first
     * access must come after that assignment.
     */
    private lateinit var adapter: ProfileCompletionViewAdapter

    /**
     * Opens the phone popup; it is also reached from EditPhoneVerification and after a country is
     * picked from the popup.
     */
    override fun onClickVerifyPhone() {
        analytics.trackEvent("click_profileCompletion_verificationPhone")
        showPopup(VerificationPhoneDialogFragment())
    }

    override fun onClickVerifyFacebook() {
        analytics.trackEvent("click_profileCompletion_verificationFB")
        viewModel.verifyFacebook(this)
    }

    override fun onClickVerifyPhoto() {
        analytics.trackEvent("click_profileCompletion_verificationPhoto")

        // The finish text resource and three flags reach PhotoVerificationFragment through these
        // argument keys, and it is shown as a child dialog.
        val titleResId: Int = R.string.verify_photo_settings_finish
        val fragment = PhotoVerificationFragment()
        fragment.arguments = Bundle().apply {
            putBoolean("ARG_TAG_SKIPPABLE", true)
            putInt("ARG_TAG_FINISH_TEXT", titleResId)
            putBoolean("ARG_TAG_IS_ON_REGISTRATION", false)
            putBoolean("ARG_TAG_IS_ON_VERIFICATION", true)
        }

        showPopup(fragment)
    }

    override fun onClickRevealPersonality() {
        analytics.trackEvent("click_profileCompletion_compatibilityQuiz")

        val listener = object : CompatQuizFragment.QuizListener {
            override fun onQuizUpdate(current: Int?, total: Int?, isFinish: Boolean?) {
                // Progress updates are ignored; only isFinish == true, not null or false, reports
                // the quiz finished.
                if (isFinish != true) return

                viewModel.proceedFinishedCompatibilityQuiz()
            }
        }
        (activity as? Router)?.stackFragment(
                "CompatQuizFragment",
                CompatQuizFragment.newInstance(null, "pageview_profileCompletion", listener),
        )
    }

    override fun onClickRecordStory() {
        analytics.trackEvent("click_profileCompletion_addStory")

        // Closing the recorder changes nothing; only an added story is reported to the view model.
        val listener = object : RecordLiveCoverFragment.Listener {

            override fun onClose() {}

            override fun onStoryAdded() {
                viewModel.proceedAddedStory()
            }
        }
        val fragment = RecordLiveCoverFragment.newInstance("pageview_profileCompletion", listener)
        (activity as? Router)?.stackFragment(fragment, true)
    }

    override fun onClickAddPhoto() {
        AnalyticsLogger.trackEvent("completion_photo_add", null)
        analytics.trackEvent("click_profileCompletion_addPhotos")

        // The cap is the gallery preference limit, 6 when unset: with 6 photos and no stored
        // limit, 6 >= 6 shows the limit error and no dialog, while with 5 the source dialog opens.
        val limitReached = viewModel.getCurrentPhotosCount() >= GalleryPrefs.sharedPreferences.getInt("limit", 6)
        if (limitReached) {
            viewModel.eventEmitter.postValue(
                ProfileCompletionChecklistViewModel.Event.ShowError(
                    viewModel.getApplication<Application>().getString(R.string.edit_profile_latam_limit_massage)
                )
            )
        }

        if (!limitReached) {
            context?.let {
                val values: MutableList<String> = mutableListOf()
                values.add(getString(R.string.from_gallery_camera))

                // The Facebook item is added unless the warmup response has isChina set to true;
                // without it, only position 0 can be picked.
                if (viewModel.preferencesHelper.getWarmupResponse()?.isChina != true) {
                    values.add(getString(R.string.from_facebook))
                }

                MaterialDialog.Builder(it)
                    .title(R.string.photoChoose)
                    .items(values)
                    .itemsCallback { _, _, position, _ ->
                        when (position) {
                            // Position 0 opens edit photos in the child container; position 1
                            // starts the Facebook login.
                            0 -> addEditPhotosFragment()
                            1 -> uploadFromFacebook()
                        }
                    }.show()
            }
        }
    }

    override fun onClickFillAdditionalInfo() {
        analytics.trackEvent("click_profileCompletion_fillInfo")
        FillingActivity.newInstance(null, "pageview_profileCompletion", this)
    }

    override fun addProfileInterests() {
        // Runs when the interests screen closes; its Boolean is ignored, and the interests section
        // is always marked changed and reloaded.
        val callback: (Boolean) -> Unit = {
            viewModel.changes[CHANGE_KEY_INTERESTS] = true
            viewModel.init(false)
        }
        (activity as? Router)?.stackFragment(ProfileInterestsFragment().withArguments(
                "page_view" to "profileCompletion_Interests"
        ).apply {
            onClose = callback
        }, true)
    }

    override fun addProfileAnswers() {
        // Tracked through TrackService, not the checklist analytics, before the answers screen is
        // launched through the observer made in onCreate.
        trackService.trackEvent("click_profileCompletion_Answers").enqueue(TrackingRequestCallback)
        addProfileAnswerObserver?.launch()
    }

    override fun onClickConnectInstagram() {

        // Runs once the fragment is started; the owner id is read on IO, is -1 when not stored,
        // and reaches the Instagram screen as user_id.
        lifecycleScope.launchWhenStarted {
            val userId = withContext(IO) {
                OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
            }
            analytics.trackEvent("click_profileCompletion_addInstagram")

            // Both outcomes go to the view model, true for success and false for an error.
            val authListener = object : InstagramAuthListener {
                override fun onAuthIstagramSuccess() {
                    viewModel.proceedInstagramVerification(true)
                }

                override fun onAuthInstagramError() {
                    viewModel.proceedInstagramVerification(false)
                }
            }
            val fragment = InstagramDetailsFragment().apply {
                this.authListener = authListener
                arguments = Bundle().apply {
                    putLong("user_id", userId)
                }
            }
            (activity as? Router)?.stackFragment("InstagramAuthFragment", fragment, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result is fed to both Facebook callback managers before the request code is
        // checked, so logins started through either helper get their result.
        viewModel.facebookAuthHelper.callbackManager.onActivityResult(requestCode, resultCode, data)
        customGalleyPermissionHelper?.galleryFacebookAuthHelper?.callbackManager?.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Request code 40 marks the additional info section changed and reloads; other codes
            // change nothing here.
            40 -> {
                viewModel.changes[CHANGE_KEY_ADDITIONAL_INFO] = true
                viewModel.init(false)
            }
            else -> {
            }
        }
    }

    override fun onClickPhoneCountryCode() {
        val ctx: String = "pageview_profileCompletion"
        val fragment = CountrySearchFragment()
        fragment.listener = null
        // The ctx argument carries the checklist's page-view name.
        fragment.arguments = Bundle().apply { putString("ctx", ctx) }
        stackChildFragment(fragment)
        // Set after stacking, so the country picked reopens the phone popup.
        isReopenPhonePopup = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission helper and answers observer are built once per fragment instance, not
        // once per view.
        customGalleyPermissionHelper = GalleryPermissionHelper(this, trackService)
        activity?.let { host: FragmentActivity ->
            val compatibilityChangeState = {
                viewModel.changes[CHANGE_KEY_PROFILE_ANSWERS] = true
                viewModel.init(false)
            }
            // The answers observer uses the host activity's result registry and follows this
            // fragment's lifecycle; its callback marks CHANGE_KEY_PROFILE_ANSWERS changed and
            // reloads.
            host.activityResultRegistry.let { activityResultRegistry: ActivityResultRegistry ->
                addProfileAnswerObserver = AddProfileAnswerActivityObserver(
                        "profileCompletion_Answers",
                        activityResultRegistry,
                        compatibilityChangeState,
                )
                lifecycle.addObserver(addProfileAnswerObserver!!)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_completion_checklist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsLogger.setCurrentScreen(this.activity, "ProfileCompletionChecklistFragment")

        // A single Slide aimed at this fragment's root view serves as the exit, enter and return
        // transition.
        val transition: Transition = Slide().apply {
            this@ProfileCompletionChecklistFragment.view?.let { addTarget(it) }
        }
        exitTransition = transition
        enterTransition = transition
        returnTransition = transition

        btnClose = view.findViewById(R.id.btnClose)
        checkListContainer = view.findViewById(R.id.checkListContainer)
        // The adapter has to exist before any section reaches sectionsObserver, so it is built
        // before the observers are registered.
        adapter = ProfileCompletionViewAdapter(checkListContainer, this)

        // A skeleton placeholder shows until the view model delivers sections.
        adapter.submit(listOf(CompletionSection.SkeletonSection()))
        // Every observer follows the view lifecycle; all but the edit-photos one are also removed
        // explicitly in onDestroyView.
        viewModel.sectionsEmitter.observe(viewLifecycleOwner, sectionsObserver)
        viewModel.eventEmitter.observe(viewLifecycleOwner, eventObserver)
        viewModel.navigationEmitter.observe(viewLifecycleOwner, navigationObserver)
        viewModel.uploadGalleryPhotoState.uploadStateMediator.observe(viewLifecycleOwner, customGalleryPhotoUploadUiObserver)
        verificationViewModel.uiState.observe(viewLifecycleOwner, verificationStatesObserver)
        countrySearchViewModel.countrySearchEvents.observe(viewLifecycleOwner, countrySearchObserver)
        phoneValidationViewModel.phoneVerificationCode.observe(viewLifecycleOwner, verificationPhoneStateObserver)
        editPhotosViewModel.uiEventLiveData.observe(viewLifecycleOwner, successActionEditPhotosObserver)

        btnClose?.onSingleClick {
            (activity as? Router)?.clearStackFragment()
        }

        activity?.let { act ->
            act.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // With children stacked, the press pops the child back stack. With no
                    // children, the whole Router stack is cleared.
                    if (childFragmentManager.backStackEntryCount != 0) {
                        childFragmentManager.popBackStack()
                    }
                    else  (activity as? Router)?.clearStackFragment()
                }
            })
        }

        // On IO, received SMS codes are routed to the code-entry view model and failures are
        // logged, and then the verification states are loaded.
        oneTimeCoroutineScope(IO).launch {
            smsAutoFill.setListener { result ->
                result.onSuccess(phoneValidationViewModel::phoneCodeReceived)
                result.exceptionOrNull()?.let(AnalyticsLogger::logException)
            }

            verificationViewModel.initVerifications(null)
        }

        // The first load uses init(true), as an upload Stop does; reloads after a change use
        // init(false).
        viewModel.init(true)
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause; the PhoneValidationFailed branch also unregisters and registers
        // again.
        smsAutoFill.register()
    }

    override fun onPause() {
        super.onPause()
        smsAutoFill.unregister()
    }

    override fun onDestroyView() {

        // The view model reports its collected changes through this callback, which forwards them
        // to resultListener before the observers are removed.
        val changesCallback: (Int?, Boolean, HashMap<String, Boolean>) -> Unit = { actionDone, isRefreshLocalProfile, changes ->
            resultListener?.onResult(actionDone, isRefreshLocalProfile, changes)
        }
        viewModel.detectChangesOnClose(changesCallback)

        viewModel.sectionsEmitter.removeObserver(sectionsObserver)
        viewModel.eventEmitter.removeObserver(eventObserver)
        viewModel.navigationEmitter.removeObserver(navigationObserver)
        viewModel.uploadGalleryPhotoState.uploadStateMediator.removeObserver(customGalleryPhotoUploadUiObserver)
        verificationViewModel.uiState.removeObserver(verificationStatesObserver)
        countrySearchViewModel.countrySearchEvents.removeObserver(countrySearchObserver)
        phoneValidationViewModel.phoneVerificationCode.removeObserver(verificationPhoneStateObserver)

        super.onDestroyView()
    }

    override fun addEditPhotosFragment() {
        val triggerFrom = OpenEditPhotosFrom.COMPLETION_PROFILE
        // Replaces whatever is in editPhotosFragmentContainer at once with commitNow, allowing
        // state loss; on any failure no screen opens and a fixed IllegalStateException is logged
        // in place of the caught one.
        try {
            val fragment = EditPhotosFragment().withArguments(
                "edit_photos_config" to EditPhotosConfig(triggerFrom)
            )
            childFragmentManager.commitNow(allowStateLoss = true) {
                replace(
                    R.id.editPhotosFragmentContainer,
                    fragment,
                    "edit_photos"
                )
            }
        } catch (e: Throwable) {
            AnalyticsLogger.logException(
                IllegalStateException("Can't replace editPhotosFragment in profile completion checklist fragment")
            )
        }
    }

    private fun uploadFromFacebook() {
        // The result reaches UploadFromFacebookCallback, whose onSuccess opens the gallery with
        // the Facebook flag set.
        viewModel.facebookAuthHelper.loginByFacebook(this, UploadFromFacebookCallback(this))
    }

    fun showPopup(fragment: DialogFragment) {
        // Tagged with the dialog's class simple name in the child fragment manager.
        fragment.show(childFragmentManager, fragment::class.java.simpleName)
    }

    fun stackChildFragment(fragment: Fragment) {
        // Adds rather than replaces, so children pile up in childFragmentContainer; the back stack
        // entry takes the same simple-name tag, which lets the back handler pop one level and
        // popPhoneValidationAfterDelay pop by name, and allowStateLoss keeps the commit from
        // throwing once state is saved.
        val tag = fragment::class.java.simpleName
        childFragmentManager.commit(allowStateLoss = true) {
            setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            add(R.id.childFragmentContainer, fragment, tag)
            addToBackStack(tag)
        }
    }

}
