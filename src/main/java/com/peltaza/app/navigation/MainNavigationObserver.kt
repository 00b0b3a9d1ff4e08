/*
 * Turns each MainNavigationEvents value delivered through the Observer interface into one screen
 * change for the host activity. Depending on the event, it pushes a fragment or popup through
 * Router, starts an activity with an Intent, opens a web view, queues a screen in ScreenQueue or
 * posts to the app event bus. Owner data, tracking and funnel settings come from
 * MainNavigationInteractor. The event's handled flag is the only state shared with callers: video
 * call handling sets it, and onChanged skips any event that already has it set. Separately, at
 * creation it starts observing gift bundle state for the host activity.
 */
package com.peltaza.app.navigation

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.peltaza.app.R
import com.peltaza.app.boost.subscription.presentation.main.BoostAsSubContainerFragment
import com.peltaza.app.center.data.CenterEventsType
import com.peltaza.app.center.tabs.CenterEventsFragment
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.community.ui.CommunityFragment
import com.peltaza.app.compatibility.presentation.quiz.ui.CompatQuizFragment
import com.peltaza.app.data.events.FinderEvents
import com.peltaza.app.data.model.pojo.utility.CustomFragmentAnimation
import com.peltaza.app.experienceV2.ui.all.AllExperiencePageFragment
import com.peltaza.app.experienceV2.ui.create.CreateExperienceFragmentV2
import com.peltaza.app.experienceV2.ui.page.ExperiencePageFragmentV2
import com.peltaza.app.feature.streams.LiveStreamActivity
import com.peltaza.app.feature.streams.affiche.AfficheBottomSheet
import com.peltaza.app.feed.ui.feed.feedContainers.category.FeedSearchByCategoryFragment
import com.peltaza.app.finder.guaranteedlikes.GuaranteedLikesFragment
import com.peltaza.app.gifts.ui.BundlesObserveHandler
import com.peltaza.app.gifts.ui.BundlesObserveHandlerCallbackImpl
import com.peltaza.app.gifts.ui.BundlesViewModel
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.incoming_likes.presentation.IncomingLikesFragment
import com.peltaza.app.instagram.auth.InstagramAuthFragment
import com.peltaza.app.kasha.KashaFactory
import com.peltaza.app.kasha.data.support.InitialState
import com.peltaza.app.kasha.data.support.KashaOpenSettings
import com.peltaza.app.liveconnect.ui.LiveConnectActivity
import com.peltaza.app.main.MainActivity
import com.peltaza.app.mutuals.data.emmitMutualEvent
import com.peltaza.app.navigation.helpers.MainNavigationInteractor
import com.peltaza.app.navigation.helpers.openFillingActivity
import com.peltaza.app.navigation.helpers.selectTab
import com.peltaza.app.policy.PolicyUrlResolver
import com.peltaza.app.premium.PremiumBenefitsFragment
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.dialogs.RateAppDialogs
import com.peltaza.app.presentation.ui.fragments.confirm.VerifyEmailVer2Fragment
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.fragments.me.ideas.IdeasTabsFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.SettingsFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.blacklist.BlacklistFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeleteFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeleteSelectFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences.PrivacyPreferenceCenterActivity
import com.peltaza.app.presentation.ui.fragments.me.verification.ChangeEmailFragment
import com.peltaza.app.presentation.ui.fragments.me.verification.ChangePasswordFragment
import com.peltaza.app.presentation.ui.fragments.me.verification.VerificationSuccessFragment
import com.peltaza.app.presentation.ui.fragments.photo.verification.PhotoStartVerificationFragment
import com.peltaza.app.presentation.ui.fragments.uxscores.UxScoresFragment
import com.peltaza.app.presentation.ui.fragments.uxsurveys.UxSurveyContainerFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.gifts.profileGiftsViewModel
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.profile.verification.VerificationListFragment
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistFragment
import com.peltaza.app.profileanswers.ui.AddProfileAnswerContainerActivity
import com.peltaza.app.profileinterests.ui.ProfileInterestsFragment
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.promo.data.hidden_likes.PromoType
import com.peltaza.app.promo.presentation.daily.DailyPackAlreadyTakenFragment
import com.peltaza.app.promo.presentation.hidden_likes.AfterMatchHiddenLikesPromoFragment
import com.peltaza.app.promo.presentation.hidden_likes.FinderHiddenLikesPromoFragment
import com.peltaza.app.settings.notifications.root.NewNotificationsSettingsFragment
import com.peltaza.app.socket.Screen
import com.peltaza.app.socket.ScreenQueue
import com.peltaza.app.stream.components.contest.StreamsContestBottomSheet
import com.peltaza.app.stream.components.contest.fragment.ContestCongratulationsFragment
import com.peltaza.app.streamlevelsystem.me.MeLevelStatisticFragment
import com.peltaza.app.streamlevelsystem.me.VipMembershipInfoFragment
import com.peltaza.app.streams.LiveStreamCloseCallback
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsFragment
import com.peltaza.app.videocall.ReasonOfQuit
import com.peltaza.app.videocall.VideoCallActivity
import com.peltaza.app.videocall.VideoCallSettingsBottomSheetDialog
import com.peltaza.app.videocall.entity.Receiver
import com.thefinestartist.finestwebview.FinestWebView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.anko.support.v4.withArguments
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * One instance is bound to one host activity; every branch of onChanged reads that activity's
 * type, intent, window and lifecycleScope, so it cannot be shared across activities.
 */
class MainNavigationObserver(
    private val activity: AppCompatActivity,
    private val router: Router,
    private val navigation: MainNavigationInteractor,
    private val policyResolver: PolicyUrlResolver
) : Observer<MainNavigationEvents> {

    /**
     * A single PromoFactory serves the MyFeatures, PremiumStore and OpenPromo branches for the
     * life of the observer.
     */
    private val promoFactory: PromoFactory = PromoFactory()

    init {
        // Runs once the activity reaches CREATED. View models are resolved inside the coroutine
        // rather than in the constructor, so lookup waits until the activity is created.
        activity.lifecycleScope.launchWhenCreated {
            // The tag passed to the bundles callback is "messages" when the host is a
            // ThreadActivity and "profile" for any other activity.
            val subscriptionTag = if (activity is ThreadActivity) { "messages" } else { "profile" }
            val callback = BundlesObserveHandlerCallbackImpl(subscriptionTag)
            // profileGiftsViewModel returns a holder whose value is read just below when the
            // handler is built; the bundles view model comes from the Koin viewModel delegate on
            // the same activity.
            val giftsViewModel = activity.profileGiftsViewModel()
            val bundlesViewModel: BundlesViewModel by activity.viewModel()
            val handler = BundlesObserveHandler(
                activity,
                giftsViewModel.value,
                bundlesViewModel,
                callback
            )
            // The activity is the lifecycle owner, so bundle states reach handler.onBundlesState
            // only while the activity is at least started, and observation ends when it is
            // destroyed.
            handler.bundlesViewModel.bundlesStateLiveData.observe(handler.activity) { state ->
                handler.onBundlesState(state)
            }
        }
    }

    /**
     * Returns false when the owner has no verification data at all, because the null result does
     * not equal STATE_VERIFY. Callers then route to the email verification screen instead of the
     * requested page.
     */
    private fun isUserVerifiedEmail(): Boolean {
        return navigation.ownerUserVerification()?.emailVerification == Verification.VerifyState.STATE_VERIFY
    }

    /**
     * Entry point for every navigation event. Each branch acts directly on the host activity or
     * router and returns nothing. A new event type needs its own branch here, or it falls into the
     * empty else and is dropped without a log beyond the first line.
     */
    override fun onChanged(event: MainNavigationEvents?) {
        Timber.tag("Navigation").d("MainNavigationObserver: onEvent $event")
        // A handled event is logged and skipped. A null event, or one without a branch below,
        // passes this check and nothing happens.
        if (event?.handled == true) {
            Timber.tag("Navigation").i("MainNavigationObserver: ignored handled event")
        } else {
            // In the shown code, only handleVideoCalls sets handled to true. Every other event is
            // acted on again each time it is delivered to onChanged.
            when (event) {
                is MainNavigationEvents.VideoCall -> {
                    handleVideoCalls(event)
                }
                is MainNavigationEvents.OpenProfile -> {
                    // Opens another user's profile by id, keeping the event's page view as
                    // analytics context; the second argument to newInstance is passed as null.
                    router.stackFragment(
                        ProfileFragment.newInstance(
                            OpenProfileData(
                                userId = event.userId,
                                pageViewContext = event.pageView
                            ),
                            null
                        )
                    )
                }
                is MainNavigationEvents.MyProfile -> {
                    // The owner id is read from shared preferences under "ownerId". If the key is
                    // missing, -1 is passed as the user id rather than stopping navigation.
                    router.stackFragment(
                        ProfileFragment.newInstance(
                            OpenProfileData(
                                userId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L),
                                pageViewContext = event.pageView
                            ),
                            null
                        )
                    )
                }
                is MainNavigationEvents.EmailVerified -> {
                    // Pushed with a fixed tag and without adding a back stack entry.
                    router.stackFragment("VerificationSuccessFragment", VerificationSuccessFragment(), false)
                }
                is MainNavigationEvents.LiveStream -> {
                    // A new View that is never attached to any layout is created only to satisfy
                    // the LiveStreamActivity call signatures below.
                    val view = View(activity)
                    val callback = LiveStreamCloseCallback(
                        activity,
                        navigation.notificationCenter,
                        navigation.trackService
                    )
                    // JoinToStream is checked by type because it carries a stream id. START is
                    // compared by equality, as a single value. A LiveStream event that is neither
                    // of these creates the view and callback and then does nothing.
                    if (event is MainNavigationEvents.LiveStream.JoinToStream) {
                        LiveStreamActivity.joinToStream(activity, view, event.id, callback)
                    } else if (event == MainNavigationEvents.LiveStream.START) {
                        LiveStreamActivity.startNewStream(activity, view, callback)
                    }
                }
                is MainNavigationEvents.CompatQuiz -> {
                    router.stackFragment(
                        "CompatQuizFragment",
                        CompatQuizFragment.newInstance(event.userId, event.pageView, null),
                        false
                    )
                }
                is MainNavigationEvents.ChangePassword -> {
                    // Both password and email changes require a verified email. Otherwise the
                    // verification screen opens with a page view naming which edit was attempted.
                    if (isUserVerifiedEmail()) {
                        router.stackFragment("ChangePasswordFragment", ChangePasswordFragment(), false)
                    } else {
                        showEmailVerification("pageview_editPass")
                    }
                }
                is MainNavigationEvents.ChangeEmail -> {
                    if (isUserVerifiedEmail()) {
                        router.stackFragment(ChangeEmailFragment())
                    } else {
                        showEmailVerification("pageview_editEmail")
                    }
                }
                is MainNavigationEvents.EmailShouldVerify -> {
                    showEmailVerification(event.pageView)
                }
                is MainNavigationEvents.Verification -> {
                    // When the owner has no verification data, a default Verification() is passed,
                    // so the list screen always receives a non-null object.
                    val verification = navigation.ownerUserVerification() ?: Verification()
                    router.stackFragment(VerificationListFragment.newInstance(verification))
                }
                is MainNavigationEvents.EditProfile -> {
                    // A null page view in the event falls back to "pageview_edit".
                    router.stackFragment(
                        "EditProfileFragment",
                        EditProfileFragment.newInstance(event.pageView ?: "pageview_edit"),
                        false
                    )
                }
                is MainNavigationEvents.SelectTab -> {
                    router.selectTab(event.tab)
                }
                is MainNavigationEvents.FinderFilters -> {
                    // Switches to the finder tab first. The filter event is posted 250 ms later
                    // inside lifecycleScope, so it is cancelled if the activity is destroyed
                    // during the delay.
                    router.selectTab(TabControl.FINDER)
                    activity.lifecycleScope.launch {
                        delay(250)
                        AppDelegate.bus.post(FinderEvents.OpenFilter())
                    }
                }
                is MainNavigationEvents.Settings -> {
                    router.stackFragment(SettingsFragment.newInstance(false))
                }
                is MainNavigationEvents.VideoCallSettings -> {
                    // Opens the same SettingsFragment, with the same false argument, as the
                    // Settings branch above.
                    router.stackFragment(SettingsFragment.newInstance(false))
                }
                // PrivacyCenter is matched by equality, not by type, so it is a single value
                // rather than a class.
                MainNavigationEvents.PrivacyCenter -> {
                    val intent = Intent(activity, PrivacyPreferenceCenterActivity::class.java)
                    activity.startActivity(intent)
                }
                is MainNavigationEvents.NotificationSettings -> {
                    router.stackFragment(NewNotificationsSettingsFragment())
                }
                is MainNavigationEvents.BlackList -> {
                    router.stackFragment(BlacklistFragment())
                }
                is MainNavigationEvents.DeleteAccount -> {
                    // The fragment gets no delete listener and an empty argument bundle, so
                    // nothing in this class hears about the deletion result.
                    router.stackFragment(
                        DeleteFragment().apply {
                            mOnDeleteListener = null
                            arguments = Bundle()
                        }
                    )
                }
                is MainNavigationEvents.DeleteSelectAccount -> {
                    // preRemoveAccount runs as a suspend call in the activity's scope, so the
                    // result is dropped if the activity is destroyed first. The select screen gets
                    // the pre-removal response. On a missing response the user sees a general
                    // error toast, and the underlying error is logged, if there is one.
                    activity.lifecycleScope.launch {
                        val result = navigation.preRemoveAccount()
                        val response = result.getOrNull()
                        if (response != null) {
                            // Goes through the private wrapper, so the fragment is stacked under
                            // this tag without a back stack entry.
                            stackFragment("TAG_DELETE_FRAGMENTS", DeleteSelectFragment.newInstance(response))
                        } else {
                            Toast.makeText(activity, R.string.general_error, Toast.LENGTH_LONG).show()
                            AnalyticsLogger.logException(result.errorResponseOrNull()?.originalError)
                        }
                    }
                }
                is MainNavigationEvents.Reward -> {
                    // Queues the roulette screen instead of showing it at once; ScreenQueue
                    // decides when it appears.
                    ScreenQueue.addToQueue(Screen.Roulette())
                }
                is MainNavigationEvents.MyFeatures -> {
                    promoFactory.showPremiumStore(router, null, addToBackStack = true)
                }
                is MainNavigationEvents.Recovery -> handleRecovery(event.hash)
                is MainNavigationEvents.Visitors -> {
                    // The tracking request is enqueued asynchronously and not awaited, so
                    // navigation goes ahead whether or not the request succeeds.
                    navigation.trackService
                        .trackEventAndCtx("click_myVisitors", "deeplink")
                        .enqueue(TrackingRequestCallback)

                    // Opens the events center filtered to visits and adds it to the back stack, so
                    // Back returns to the previous screen.
                    router.stackFragment(
                        "Visitors",
                        CenterEventsFragment.newInstance(CenterEventsType.VISITS),
                        true
                    )
                }
                is MainNavigationEvents.Ideas -> {
                    router.stackFragment("Ideas", IdeasTabsFragment(), true)
                }
                is MainNavigationEvents.Filling -> {
                    router.openFillingActivity(pageView = event.pageView)
                }
                is MainNavigationEvents.FillingInstagram -> {
                    router.stackFragment(
                        "InstagramAuthFragment",
                        InstagramAuthFragment.newInstance(true, null),
                        false
                    )
                }
                is MainNavigationEvents.PremiumStore -> {
                    promoFactory.showPremiumStore(
                        router,
                        pageView = event.pageView,
                        purchaseContext = event.purchaseContext,
                        addToBackStack = true
                    )
                }
                is MainNavigationEvents.UxSurvey -> {
                    // The survey item is passed under the "survey" key. The survey slides in from
                    // the bottom and, when popped, leaves toward the top; both animations last 300
                    // ms according to their resource names.
                    router.stackFragmentWithCustomAnimation(
                        UxSurveyContainerFragment().withArguments(Pair("survey", event.item)),
                        CustomFragmentAnimation.Builder()
                            .setEnterAnim(R.anim.enter_from_bottom_300)
                            .setPopExitAnim(R.anim.exit_to_top_300)
                            .build()
                    )
                }
                is MainNavigationEvents.Upsale -> {
                    // Opens Kasha straight into the upsale state with a fresh empty Intent. The
                    // Kasha branch below passes the activity's own intent instead.
                    KashaFactory.open(activity, Intent(), KashaOpenSettings(initialState = InitialState.UPSALE))
                }
                is MainNavigationEvents.DailyPackOnStart -> {
                    // A daily pack in the cached funnel response is queued for display. Without
                    // one, the user is shown that the pack was already taken.
                    val dailyPack = navigation.funnelResponse.dailyPack
                    if (dailyPack != null) {
                        ScreenQueue.addToQueue(Screen.DailyPack(dailyPack))
                    } else {
                        router.stackFragment(DailyPackAlreadyTakenFragment().apply { listener = null })
                    }
                }
                is MainNavigationEvents.Kasha -> {
                    // showUpsale picks the starting state; the event's type is forwarded either
                    // way.
                    val state = if (event.showUpsale) { InitialState.UPSALE } else { InitialState.KASHA }
                    KashaFactory.open(activity, activity.intent, KashaOpenSettings(initialState = state, type = event.type))
                }
                is MainNavigationEvents.ShowRateApp -> {
                    // rateType selects the dialog: "native" builds the custom dialog below,
                    // "in-app" uses showInAppRating, and any other value shows nothing even when
                    // the checks pass.
                    val showByRateReview = event.rateType
                    val isSkippable = event.isSkippable

                    val fm = activity.supportFragmentManager
                    val isMainActivity = activity is MainActivity
                    // The dialog is only shown when no named entry is on the back stack
                    var tag: String? = null
                    var i = 0
                    val size = fm.backStackEntryCount
                    // Each entry with a name overwrites tag, so it ends up holding the last named
                    // entry. Example: entries named null, "Ideas", null leave tag = "Ideas", and
                    // the dialog is skipped.
                    while (i < size) {
                        fm.getBackStackEntryAt(i).name?.let { tag = it }
                        ++i
                    }
                    // All three conditions must hold: no named back stack entry, the window has
                    // focus, and the host is MainActivity. Otherwise the event is consumed with no
                    // dialog.
                    if (tag == null && activity.hasWindowFocus() && isMainActivity) {
                        val rateAppDialogs = RateAppDialogs(activity)
                        rateAppDialogs.showByInapp = true

                        if (showByRateReview == "native") {

                            val view = View.inflate(
                                rateAppDialogs.context,
                                R.layout.dialog_native_rate_app,
                                null
                            )
                            // Captured by the listeners below. Submitting clears
                            // isDismissedWithoutRate and sets onAntiStoreInApp, so later taps and
                            // the dismiss listener see the dialog as already rated.
                            var isDismissedWithoutRate = true
                            var cachedRate = 0

                            var onAntiStoreInApp = false
                            // isSkippable controls both back-button cancel and tap-outside cancel.
                            // A non-skippable dialog can only close through code.
                            val materialDialog = MaterialDialog.Builder(rateAppDialogs.context)
                                .customView(view, false)
                                .cancelable(isSkippable)
                                .canceledOnTouchOutside(isSkippable)
                                .dismissListener {
                                    // dialogPage is reset only when the dialog closes without a
                                    // submitted rating; after a submit it keeps its value.
                                    if (isDismissedWithoutRate && !onAntiStoreInApp) {
                                        rateAppDialogs.dialogPage = false
                                    }
                                }
                                .build()
                            val submitBtn = view.findViewById<TextView>(R.id.submit)
                            val ratingBar = view.findViewById<RatingBar>(R.id.ratingBar)
                            val commentsEditText = view.findViewById<EditText>(R.id.edit)

                            // The float rating is truncated: 3.5 becomes 3. Submit looks selected
                            // only while the truncated value is non-zero.
                            ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
                                cachedRate = rating.toInt()
                                submitBtn.isSelected = cachedRate != 0
                            }

                            submitBtn.setOnClickListener {
                                // Ignores repeat taps after the first submit, and ignores taps
                                // while no star rating is set, even if the button looks selected
                                // because of a comment.
                                if (onAntiStoreInApp || cachedRate == 0) return@setOnClickListener
                                onAntiStoreInApp = true
                                isDismissedWithoutRate = false
                                val comments = commentsEditText?.text?.toString().orEmpty()
                                // Ratings of 4 or 5 go to onGooglePlayRateApp. Ratings of 1 to 3
                                // go to onJivoChat together with the dialog views and the typed
                                // comment, which may be an empty string.
                                if (cachedRate >= 4) {
                                    rateAppDialogs.onGooglePlayRateApp()
                                } else {
                                    rateAppDialogs.onJivoChat(view, ratingBar, submitBtn, materialDialog, comments)
                                }
                            }

                            // The comment field is looked up by id and checked for null, so a
                            // layout without it still shows the dialog with rating only.
                            if (commentsEditText != null) {
                                commentsEditText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                                    if (hasFocus) {
                                        // Keeps the dialog above the keyboard while typing a comment
                                        rateAppDialogs.context.window.setSoftInputMode(
                                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                        )
                                    }
                                }

                                commentsEditText.addTextChangedListener(object : TextWatcher {
                                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                                    override fun afterTextChanged(s: Editable?) {
                                        // Selection can only be switched on here, never off. A
                                        // non-blank comment selects submit even at rating 0, and
                                        // clearing the text later leaves it selected.
                                        submitBtn.isSelected = submitBtn.isSelected || commentsEditText.text.isNotBlank()
                                    }
                                })
                            }

                            // The rate view is tracked before the dialog is shown, each time this
                            // branch runs.
                            rateAppDialogs.analytics.trackRateView()
                            materialDialog.show()
                        } else if (showByRateReview == "in-app") {
                            rateAppDialogs.showInAppRating(activity)
                        }
                    }
                }
                is MainNavigationEvents.ShowPantomime -> {
                    router.stackFragment(PhotoStartVerificationFragment.newInstance(false, false, null))
                }
                is MainNavigationEvents.ShowProfileCompletionChecklist -> {
                    router.stackFragment(ProfileCompletionChecklistFragment().apply { resultListener = null })
                }
                is MainNavigationEvents.OpenWeb -> {
                    // A locale query parameter is added with the right separator. Example:
                    // "page?a=1" becomes "page?a=1&locale=xx", and "page" becomes
                    // "page?locale=xx", where xx is the string_language resource.
                    val url = if (event.url.contains("?", ignoreCase = true)) {
                        "${event.url}&locale=${activity.getString(R.string.string_language)}"
                    } else {
                        "${event.url}?locale=${activity.getString(R.string.string_language)}"
                    }
                    // Opens in a FinestWebView with JavaScript and zoom controls enabled. The same
                    // builder settings are used for the terms and privacy pages below.
                    FinestWebView.Builder(activity)
                        .webViewJavaScriptEnabled(true)
                        .webViewBuiltInZoomControls(true)
                        .webViewDisplayZoomControls(true)
                        .show(url)
                }
                is MainNavigationEvents.OpenMutual -> {
                    Timber.tag("Mutual").d("openMutual it = $event")

                    // Hands the mutual straight to emmitMutualEvent with the activity. Nothing is
                    // stacked here.
                    emmitMutualEvent(activity, event.mutual)

                }
                is MainNavigationEvents.OpenConfirmPrompt -> {
                    Timber.tag("Prompt").d("Show prompt ${event.args} and acgtivity is $activity")

                    // When the host is already a FragmentContainerActivity, the event is ignored.
                    // Otherwise a new one is started with NEW_TASK and CLEAR_TOP, carrying the
                    // selector extra 20 and all of the event's args.
                    if (activity !is FragmentContainerActivity) {
                        val intent = Intent(activity, FragmentContainerActivity::class.java)
                        intent.putExtra("witch_fragment", 20)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        intent.putExtras(event.args)
                        activity.startActivity(intent)
                    }
                }
                is MainNavigationEvents.OpenUxScore -> {
                    // The UX score response is passed to the fragment under the "response" key.
                    router.stackFragment(UxScoresFragment().withArguments("response" to event.response))
                }
                is MainNavigationEvents.OpenPromo -> {
                    promoFactory.showPromo(router, event.ctx, event.pageView, event.promo)
                }
                is MainNavigationEvents.OpenUserBenefits -> {
                    router.stackFragment(PremiumBenefitsFragment())
                }
                is MainNavigationEvents.OpenBoost -> {
                    val boostState = navigation.funnelResponse.boostConfig
                    // The page view context is passed under the argument key shown; the boost
                    // config read on the line above is not passed to the fragment.
                    router.stackFragment(BoostAsSubContainerFragment().withArguments("ARG_TAG_PAGE_VIEW_CONTEXT" to event.pageView))
                }
                is MainNavigationEvents.ThreadWithUser -> {
                    // ThreadActivity.newInstance is given the activity, user and page view; the
                    // router is not used for this branch.
                    ThreadActivity.newInstance(activity, event.user, event.pageView)
                }
                is MainNavigationEvents.OpenIncomingLikes -> {
                    // -1 is passed as the id argument to IncomingLikesFragment.newInstance.
                    router.stackFragment(IncomingLikesFragment.newInstance(-1L))
                }
                is MainNavigationEvents.ShowHiddenLikesUnblurPromo -> {
                    // The when has no else, so it covers every PromoType value; both fragments
                    // read the same promo under "hidden_likes_promo". The chosen one is shown as a
                    // popup, not stacked.
                    val fragment = when (event.promo.type) {
                        PromoType.AFTER_MATCH -> {
                            AfterMatchHiddenLikesPromoFragment().apply {
                                arguments = bundleOf("hidden_likes_promo" to event.promo)
                            }
                        }
                        PromoType.FINDER -> {
                            FinderHiddenLikesPromoFragment().apply {
                                arguments = bundleOf("hidden_likes_promo" to event.promo)
                            }
                        }
                    }
                    router.showPopup(fragment)
                }
                MainNavigationEvents.OpenVipInfo -> {
                    router.stackFragment(VipMembershipInfoFragment())
                }
                is MainNavigationEvents.ShouldPrefetch -> {
                    // Prefetching is left to the interactor; this class passes the event on
                    // unchanged.
                    navigation.needToPrefetch(event)
                }
                is MainNavigationEvents.OpenAffiche -> {
                    // The affiche id is passed under "arg_id" and the bottom sheet opens through
                    // router.showPopup.
                    router.showPopup(AfficheBottomSheet().withArguments("arg_id" to event.afficheId))
                }
                is MainNavigationEvents.OpenMyDiamonds -> {
                    // Like several fragments here, MyDiamondsFragment and MeLevelStatisticFragment
                    // are stacked with their listener or close callback set to null, so no result
                    // flows back through this class.
                    router.stackFragment(MyDiamondsFragment().apply { listener = null })
                }
                is MainNavigationEvents.OpenMeLevelPage -> {
                    router.stackFragment(MeLevelStatisticFragment().apply { onClose = null })
                }
                is MainNavigationEvents.OpenProfileInterests -> {
                    router.stackFragment(
                        ProfileInterestsFragment.newInstance("EditProfileInterests"),
                    )
                }
                is MainNavigationEvents.OpenProfileAnswers -> {
                    val intent = Intent(activity, AddProfileAnswerContainerActivity::class.java)
                    // SINGLE_TOP reuses an existing answers activity if it is already on top.
                    // page_view is put explicitly as a null String.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("page_view", null as String?)
                    activity.startActivity(intent)
                }
                is MainNavigationEvents.OpenGuaranteedLike -> {
                    router.stackFragment(GuaranteedLikesFragment().withArguments())
                }
                is MainNavigationEvents.OpenTermsOfService -> {
                    // The resolver's result is turned into the URL with toString(). Unlike
                    // OpenWeb, no locale parameter is added here or for the privacy policy.
                    val spannable = policyResolver.getTermsOfService()
                    FinestWebView.Builder(activity)
                        .webViewJavaScriptEnabled(true)
                        .webViewBuiltInZoomControls(true)
                        .webViewDisplayZoomControls(true)
                        .show(spannable.toString())
                }
                is MainNavigationEvents.OpenPrivacyPolicy -> {
                    val spannable = policyResolver.getPrivacyPolicy()
                    FinestWebView.Builder(activity)
                        .webViewJavaScriptEnabled(true)
                        .webViewBuiltInZoomControls(true)
                        .webViewDisplayZoomControls(true)
                        .show(spannable.toString())
                }
                is MainNavigationEvents.CreateExperience -> {
                    router.stackFragment(CreateExperienceFragmentV2.newInstance(false))
                }
                is MainNavigationEvents.OpenLiveConnect -> {
                    val intent = Intent(activity, LiveConnectActivity::class.java)
                    activity.startActivity(intent)
                }
                is MainNavigationEvents.OpenExperience -> {
                    router.stackFragment(ExperiencePageFragmentV2.newInstance(event.id, event.isOwn))
                }
                is MainNavigationEvents.OpenExperienceRequests -> {
                    // Always opens the experience as the user's own, with its requests section
                    // open, no matter who created it.
                    router.stackFragment(
                        ExperiencePageFragmentV2.newInstance(
                            event.id,
                            true,
                            experienceRequestsOpened = true
                        )
                    )
                }
                is MainNavigationEvents.OpenExperienceCategories -> {
                    // The second argument to stackFragment is passed as true, unlike most other
                    // stackFragment calls in this class, which pass the fragment alone.
                    router.stackFragment(FeedSearchByCategoryFragment.newInstance(event.id), true)
                }
                is MainNavigationEvents.OpenAllExperience -> {
                    router.stackFragment(AllExperiencePageFragment())
                }
                is MainNavigationEvents.OpenStreamContest -> {
                    router.showPopup(StreamsContestBottomSheet.newInstance(event.contestId, null))
                }
                is MainNavigationEvents.OpenStreamContestCollect -> {
                    // A null collectContest is skipped without any navigation or log.
                    event.collectContest?.let { contest ->
                        router.stackFragment(
                            ContestCongratulationsFragment().apply {
                                arguments = bundleOf("contest_collect" to contest)
                            }
                        )
                    }
                }
                is MainNavigationEvents.OpenChat -> {
                    val intent = Intent(activity, GroupChatActivity::class.java)
                    // The chat id travels as the "chat_id" extra to GroupChatActivity.
                    intent.putExtra("chat_id", event.id)
                    activity.startActivity(intent)
                }
                is MainNavigationEvents.OpenCommunity -> {
                    router.stackFragment(
                        CommunityFragment.newInstance(event.id)
                    )
                }
                else -> {}
            }
        }
    }

    /**
     * Marks the event handled before acting on it, so if the same instance is delivered again, for
     * example after the observer is re-registered, onChanged skips it and the call screen does not
     * open twice.
     */
    private fun handleVideoCalls(videocall: MainNavigationEvents.VideoCall) {
        videocall.handled = true
        when (videocall) {
            is MainNavigationEvents.VideoCall.Incoming -> {
                val receiver = videocall.receiver
                // Only when the interactor asks for it does an incoming call get a finish
                // callback. In that case, the settings sheet opens only when the call ends with
                // ReasonOfQuit.CANCEL; any other reason, or a null callback, leaves things as they
                // are.
                if (navigation.shouldShowSettingsAfterCancel()) {
                    // A cancelled incoming call offers the video call settings
                    val onFinishCallBack: (ReasonOfQuit) -> Unit = {
                        if (it == ReasonOfQuit.CANCEL) {
                            showVideoCallSettingsSheet(receiver)
                        }
                    }
                    VideoCallActivity.showIncomingVideoCall(activity, receiver, onFinishCallBack)
                } else {
                    VideoCallActivity.showIncomingVideoCall(activity, receiver, null)
                }
            }
            is MainNavigationEvents.VideoCall.StartVideoCall -> {
                Timber.d("handleVideoCalls() called with: videocall = $videocall")
                // Starts an outgoing call to the event's receiver. Unlike incoming calls, no
                // finish callback is passed.
                VideoCallActivity.startVideoCall(activity, videocall.receiver)
            }
        }
    }

    private fun showVideoCallSettingsSheet(receiver: Receiver) {
        // launchWhenResumed keeps the coroutine suspended until this activity is resumed. A sheet
        // requested while the call activity is on top therefore appears only when the user returns
        // here.
        activity.lifecycleScope.launchWhenResumed {
            VideoCallSettingsBottomSheetDialog.showThisDialog(activity, receiver)
        }
    }

    /**
     * Forwards to the router. addToBackStack defaults to false, which is what the delete-select
     * branch relies on.
     */
    private fun stackFragment(tag: String, fragment: Fragment, addToBackStack: Boolean = false) {
        router.stackFragment(tag, fragment, addToBackStack)
    }

    private fun showEmailVerification(pageview: String) {
        // The verification screen is always added to the back stack, so Back returns to the screen
        // that asked for it.
        router.stackFragment("VerifyEmailVer2Fragment", VerifyEmailVer2Fragment.newInstance(pageview), true)
    }

    /**
     * Recovery runs only outside FragmentContainerActivity. It starts one with NEW_TASK and
     * CLEAR_TOP, the selector extra 50 and the recovery hash. Inside that activity the call does
     * nothing.
     */
    private fun handleRecovery(hash: String) {
        if (activity !is FragmentContainerActivity) {
            val intent = Intent(activity, FragmentContainerActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("witch_fragment", 50)
            intent.putExtra("hash", hash)
            activity.startActivity(intent)
        }
    }
}
