/*
 * Routes observed values from many screens through one Observer class. Each public constructor
 * binds one host (an activity, fragment, binder or limit observer) and fixes a numeric classId,
 * and onChanged switches on that id to cast both the host and the emitted value to the types that
 * branch expects. The branches update navigation badges, forward country-search events and stream
 * statistics, react to gifts, route finder profile actions, build gift tabs, open autobot links,
 * refresh the edit-profile list, drive photo verification, relay photo limits, handle
 * profile-completion verification states and show referral toasts. Branches 0, 2, 3 and 9
 * hard-cast the value and throw on a wrong type. Branch 7 hard-casts to a nullable list. The other
 * branches ignore values of other types.
 */
package com.peltaza.app.main

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.peltaza.app.R
import com.peltaza.app.auth.login.fragment.LoginFragment
import com.peltaza.app.auth.phone.data.PhoneValidationEvent
import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.asUri
import com.peltaza.app.counters.CountersResponse
import com.peltaza.app.data.model.pojo.finder.toProfileEntity
import com.peltaza.app.data.model.pojo.finder.toSimpleUser
import com.peltaza.app.data.model.pojo.finder.userCard
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment
import com.peltaza.app.feature.streams.utils.StatisticBinder
import com.peltaza.app.finder.FinderViewModel
import com.peltaza.app.finder.fullscreen.FinderScrollableCardsFragment
import com.peltaza.app.finder.fullscreen.ProfileNavigationHandler
import com.peltaza.app.finder.fullscreen.ReportProfileDialogCallback
import com.peltaza.app.finder.fullscreen.UnMatchConfirmListener
import com.peltaza.app.finder.scrollablefinder.card.ScrollableUserCardView
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.entity.StreamGiftCategory
import com.peltaza.app.gifts.ui.fragments.GiftsScreenFragment
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.phone.CountrySearchEvents
import com.peltaza.app.phone.CountrySearchFragment
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.fragments.autobot.AutobotFragment
import com.peltaza.app.presentation.ui.fragments.autobot.AutobotViewModel
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.fragments.photo.verification.PhotoVerificationFragment
import com.peltaza.app.presentation.ui.fragments.photo.verification.PhotoVerificationPermissionSettingsAction
import com.peltaza.app.presentation.ui.fragments.photo.verification.PhotoVerificationUiState
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.coroutines.oneTimeCoroutineScope
import com.peltaza.app.profile.data.ProfileNavigationEvent
import com.peltaza.app.profile.data.local.ProfileForShare
import com.peltaza.app.profile.data.photo.PhotoLimitObserver
import com.peltaza.app.profile.data.remote.Verification
import com.peltaza.app.profile.data.report.ReportProfileFragment
import com.peltaza.app.profile.verification.VerificationUiState
import com.peltaza.app.profile.verification.onPhotoVerification
import com.peltaza.app.profile.verification.popup.VerificationPhoneDialogFragment
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistFragment
import com.peltaza.app.profile_completion_checklist.presentation.popPhoneValidationAfterDelay
import com.peltaza.app.streams.components.center.refferal.presentation.main.StreamReferralFragment
import com.peltaza.app.streams.components.center.refferal.presentation.main.StreamReferralViewModel
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.permission.permissionRequestDialog
import com.peltaza.app.ui.visible
import com.google.android.material.tabs.TabLayout
import com.thefinestartist.finestwebview.FinestWebView

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

// Observer shared by several screens; classId selects which body runs for the captured target.
class SharedScreenObserver private constructor(
    val classId: Int,
    val target: Any
) : Observer<Any?> {

    /**
     * The id given here must match the LoginFragment branch in onChanged. Each constructor pairs
     * its host type with one id, so the target cast in that branch holds.
     */
    constructor(fragment: LoginFragment) : this(1, fragment)

    constructor(fragment: StreamViewerFragment) : this(3, fragment)

    constructor(binder: StatisticBinder) : this(2, binder)

    constructor(fragment: FinderScrollableCardsFragment) : this(4, fragment)

    constructor(fragment: GiftsScreenFragment) : this(5, fragment)

    /**
     * MainActivity takes id 0, the counters branch. The ids follow no order among these
     * constructors, so check onChanged before changing any of them.
     */
    constructor(activity: MainActivity) : this(0, activity)

    constructor(fragment: AutobotFragment) : this(6, fragment)

    constructor(fragment: EditProfileFragment) : this(7, fragment)

    constructor(fragment: PhotoVerificationFragment) : this(8, fragment)

    constructor(observer: PhotoLimitObserver) : this(9, observer)

    constructor(fragment: ProfileCompletionChecklistFragment) : this(10, fragment)

    constructor(fragment: StreamReferralFragment) : this(11, fragment)

    /**
     * classId and target are fixed at construction, so each instance only ever runs one branch.
     * Ids 0 to 10 have explicit branches. Every other id, which from these constructors means only
     * 11, falls to the else branch and is treated as a StreamReferralFragment.
     */
    override fun onChanged(obj: Any?) {
        when (this.classId) {
            0 -> {
                val mainActivity = this.target as MainActivity
                val response = obj as CountersResponse
                // The badge updater is launched on IO and not awaited. The main-thread showBadge
                // calls below run before or alongside it, not after it.
                oneTimeCoroutineScope(IO).launch {
                    CountersBadgeUpdater(mainActivity, response)()
                }
                Timber.d("Counters $response")
                // A count of -1 leaves that tab's badge untouched. For example, finder = 3 and
                // messages = -1 sets the FINDER badge to 3 and does not touch MESSAGES. Each of
                // the five counters is checked on its own.
                if (response.finder != -1) {
                    mainActivity.bottomNavigationHelper
                        .showBadge(TabControl.FINDER, response.finder)
                }
                if (response.messages != -1) {
                    mainActivity.bottomNavigationHelper
                        .showBadge(TabControl.MESSAGES, response.messages)
                }
                if (response.notifications != -1) {
                    mainActivity.bottomNavigationHelper
                        .showBadge(TabControl.NOTIFICATION, response.notifications)
                }
                if (response.me != -1) {
                    mainActivity.bottomNavigationHelper
                        .showBadge(TabControl.ME, response.me)
                }
                if (response.stories != -1) {
                    mainActivity.bottomNavigationHelper
                        .showBadge(TabControl.VIDEOS, response.stories)
                }
            }
            // The safe cast turns any other value type into null, and that null is still passed on
            // to onCountrySearchEvent.
            1 -> (this.target as LoginFragment).onCountrySearchEvent(obj as? CountrySearchEvents)
            2 -> {
                (this.target as StatisticBinder).bind(
                    obj as StreamInfo.Statistic)
            }
            3 -> {
                val streamViewerFragment = this.target as StreamViewerFragment
                val receivedGift = obj as ReceivedGift
                streamViewerFragment.receivedGiftHelper.onGiftReceived(receivedGift)
                // The gift shop is hidden only when the gift asks for it and no versus round is
                // active. During a versus round the shop stays visible even when hideGiftShop is
                // set.
                if (receivedGift.hideGiftShop &&
                    !streamViewerFragment.viewModel.versusInteractor.isVersusActive) {
                    streamViewerFragment.bundlesHolderBinder.hide()
                }
            }
            4 -> {
                val finderScrollableCardsFragment = this.target as FinderScrollableCardsFragment
                // Values that are not profile navigation events are dropped before any routing.
                if (obj !is ProfileNavigationEvent) {
                    return
                }
                if (obj is ProfileNavigationEvent.Filling) {
                    finderScrollableCardsFragment.router.openFilling(
                        (obj as ProfileNavigationEvent.Filling).key,
                        (obj as ProfileNavigationEvent.Filling).pageView)
                } else if (obj is ProfileNavigationEvent.Compatibility) {
                    finderScrollableCardsFragment.router.openCompatibility(
                        (obj as ProfileNavigationEvent.Compatibility).userId,
                        (obj as ProfileNavigationEvent.Compatibility).pageView,
                        ProfileNavigationHandler(finderScrollableCardsFragment))
                } else if (obj is ProfileNavigationEvent.SHARE) {
                    val currentCard = finderScrollableCardsFragment.viewModel.getCurrentCard()
                    // When there is no current card, or it has no user card, the share request is
                    // silently dropped.
                    val card = currentCard?.userCard() ?: return
                    finderScrollableCardsFragment.router.shareProfile(
                        ProfileForShare(card.toSimpleUser(), card.age))
                } else if (obj is ProfileNavigationEvent.REPORT) {
                    val currentCard = finderScrollableCardsFragment.viewModel.getCurrentCard()
                    val card = currentCard?.userCard() ?: return
                    // The report dialog needs a full profile entity. If the conversion yields
                    // null, no dialog is shown.
                    val fullProfileEntity = card.toProfileEntity() ?: return
                    val id = fullProfileEntity.id
                    val userName = fullProfileEntity.name
                    val reportDialogListener =
                        ReportProfileDialogCallback(finderScrollableCardsFragment, fullProfileEntity)
                    val newInstance = ReportProfileFragment()
                    val bundle = Bundle()
                    // These argument keys are what the report dialog is handed. The place value is
                    // fixed at 2 for this screen.
                    bundle.putLong("user", id)
                    bundle.putInt("place", 2)
                    bundle.putString("user_name", userName)
                    newInstance.arguments = bundle
                    // The close callback is attached before show, so it is already in place
                    // whenever the dialog closes.
                    newInstance.onCloseEvent = reportDialogListener
                    newInstance.show(
                        finderScrollableCardsFragment.childFragmentManager, "Report")
                } else if (obj is ProfileNavigationEvent.UNMATCH_CONFIRM) {
                    val unMatchConfirmListener = UnMatchConfirmListener(finderScrollableCardsFragment)
                    val bundle = Bundle()
                    bundle.putCharSequence("emojiPopup", "\uD83D\uDC94")
                    // Texts are passed as resource ids, not resolved strings, so the dialog
                    // resolves them in its own context.
                    bundle.putInt("popupTitleTextId", R.string.unmatch_popup_title)
                    bundle.putInt("popupContentTextId", R.string.unmatch_popup_content)
                    bundle.putInt("activeButtonText", R.string.unmatch_popup_button)
                    bundle.putInt("neutralButtonText", R.string.cancel)
                    bundle.putBoolean("isCancelable", true)
                    bundle.putBoolean("useCorners", true)
                    val cornerDialogFragment = CornerDialogFragment()
                    cornerDialogFragment.arguments = bundle
                    cornerDialogFragment.btnClickListener = unMatchConfirmListener
                    cornerDialogFragment.show(
                        finderScrollableCardsFragment.childFragmentManager,
                        "UnMatchDialog")
                } else if (obj is ProfileNavigationEvent.CLOSE) {
                    // CLOSE maps to an automatic skip with false as its argument, without reading
                    // the current card.
                    finderScrollableCardsFragment.doAutoSkip(false)
                } else if (obj is ProfileNavigationEvent.Like) {
                    // If the event carries no button type, the branch returns and no like is sent.
                    finderScrollableCardsFragment.doAutoLike(
                        FinderViewModel.FinderLikeConfig.FinderSimpleLike(
                            "click", (obj as ProfileNavigationEvent.Like).btnType ?: return))
                } else if (obj is ProfileNavigationEvent.Thread) {
                    val currentCardUserAsSimple =
                        finderScrollableCardsFragment.viewModel.getCurrentCardUserAsSimple()
                    // Thread navigation needs the current card's user. With no card, the event is
                    // ignored.
                    if (currentCardUserAsSimple != null) {
                        finderScrollableCardsFragment.router.onUserThread(
                            currentCardUserAsSimple,
                            (obj as ProfileNavigationEvent.Thread).chatRequest,
                            (obj as ProfileNavigationEvent.Thread).chatRequestAsLike,
                            (obj as ProfileNavigationEvent.Thread).pageView)
                    }
                } else if (obj is ProfileNavigationEvent.MajorCrush) {
                    // The crush state is applied to the top card view first, when one exists. A
                    // missing current card then stops onMajorCrush, but the visual state has
                    // already been set.
                    val scrollableUserCardView = finderScrollableCardsFragment.getTopUserCardView()
                    scrollableUserCardView?.updateUserActionState(
                        ScrollableUserCardView.UserActionState.OnActionStateAppear(
                            ScrollableUserCardView.ActionType.CRUSH))
                    val currentCard = finderScrollableCardsFragment.viewModel.getCurrentCard()
                    val card = currentCard?.userCard() ?: return
                    finderScrollableCardsFragment.onMajorCrush(card)
                } else if (obj is ProfileNavigationEvent.VideoCall) {
                    val currentCardUserAsSimple =
                        finderScrollableCardsFragment.viewModel.getCurrentCardUserAsSimple()
                    if (currentCardUserAsSimple != null) {
                        // The tracking call is enqueued asynchronously and not awaited, so the
                        // video call opens whether or not tracking succeeds.
                        finderScrollableCardsFragment.viewModel.trackService
                            .trackEventWithUserDataWithCtx(
                                "click_videoCall",
                                "profile",
                                currentCardUserAsSimple.id)
                            .enqueue(TrackingRequestCallback)
                        finderScrollableCardsFragment.router.onVideoCall(
                            currentCardUserAsSimple)
                    }
                } else if (obj is ProfileNavigationEvent.Edit) {
                    finderScrollableCardsFragment.router.openEditProfile(
                        (obj as ProfileNavigationEvent.Edit).pageView)
                } else if (obj is ProfileNavigationEvent.Interests) {
                    // Tracking is fired and forgotten before opening interests, the same pattern
                    // as the video-call branch.
                    finderScrollableCardsFragment.viewModel.trackService
                        .trackEvent("click_editInterests")
                        .enqueue(TrackingRequestCallback)
                    finderScrollableCardsFragment.router.openInterests(
                        (obj as ProfileNavigationEvent.Interests).pageView)
                }
            }
            5 -> {
                val giftsScreenFragment = this.target as GiftsScreenFragment
                @Suppress("UNCHECKED_CAST")
                val list = obj as? List<StreamGiftCategory> ?: return
                val tabLayout = giftsScreenFragment.tabs
                // Tabs are built only once, while the layout is present and still empty, so
                // repeated emissions add no duplicates and later category changes are not shown.
                // Example: three categories on first emission give four tabs, "Shop" followed by
                // the three category names.
                if (tabLayout != null && tabLayout.tabCount <= 0) {
                    val newTab = tabLayout.newTab()
                    newTab.setText("Shop")
                    tabLayout.addTab(newTab)
                    for (streamGiftCategory in list) {
                        // The tabs property is read again on every pass. If it becomes null
                        // mid-loop, that category is skipped rather than crashing.
                        val tabs: TabLayout = giftsScreenFragment.tabs ?: continue
                        val categoryTab = tabs.newTab()
                        categoryTab.setText(streamGiftCategory.name)
                        tabs.addTab(categoryTab)
                    }
                }
            }
            6 -> {
                val autobotFragment = this.target as AutobotFragment
                val navigation = obj as? AutobotViewModel.Navigation ?: return
                if (navigation is AutobotViewModel.Navigation.OpenDeepLink) {
                    val fragmentActivity: FragmentActivity? = autobotFragment.activity
                    // Deep links open only when the host activity implements Router. Otherwise the
                    // event is dropped.
                    val router: Router = fragmentActivity as? Router ?: return
                    val openDeepLink = navigation as AutobotViewModel.Navigation.OpenDeepLink
                    val deeplink = openDeepLink.deeplink
                    // A null deeplink is passed on as a null Uri, not filtered here.
                    router.openDeepLink(deeplink?.asUri())
                } else if (navigation is AutobotViewModel.Navigation.OpenUrl
                ) {
                    val openUrl = navigation as AutobotViewModel.Navigation.OpenUrl
                    // A null url opens nothing. A present url opens an in-app web view with
                    // JavaScript and zoom controls enabled.
                    if (openUrl.url != null) {
                        val builder = FinestWebView.Builder(autobotFragment.requireContext())
                        builder.webViewJavaScriptEnabled(true)
                        builder.webViewBuiltInZoomControls(true)
                        builder.webViewDisplayZoomControls(true)
                        builder.show(openUrl.url)
                    }
                }
            }
            7 -> {
                val editProfileFragment = this.target as EditProfileFragment
                @Suppress("UNCHECKED_CAST")
                val infoItems = obj as List<Nothing>?
                editProfileFragment.infoAdapter.submitList(infoItems)
                // The postponed enter transition starts only after the list has been handed to the
                // adapter.
                editProfileFragment.startPostponedEnterTransition()
            }
            8 -> {
                val photoVerificationFragment = this.target as PhotoVerificationFragment
                val photoVerificationUiState =
                    obj as? PhotoVerificationUiState ?: return
                if (photoVerificationUiState
                    is PhotoVerificationUiState.OnStartDownLoadPhoto) {
                    val startDownloadState =
                        photoVerificationUiState as
                        PhotoVerificationUiState.OnStartDownLoadPhoto
                    val image = startDownloadState.image
                    // The background color and close-button rule apply only in the verification
                    // flow. Skippable verification shows the close button and non-skippable hides
                    // it.
                    if (photoVerificationFragment.isOnVerification) {
                        photoVerificationFragment.root.setBackgroundColor(
                            Color.parseColor("#FAFAFA"))
                        if (photoVerificationFragment.isVerificationSkippable) {
                            photoVerificationFragment.btnClose.visible()
                        } else {
                            photoVerificationFragment.btnClose.gone()
                        }
                    }
                    // The first title, the server image and the secondary progress bar are hidden,
                    // and that bar is made determinate, before the picked photo is shown.
                    photoVerificationFragment.mTitle1.gone()
                    photoVerificationFragment.mImgServer.gone()
                    photoVerificationFragment.mProgressBar2.gone()
                    photoVerificationFragment.mProgressBar2.isIndeterminate = false
                    // The captured image goes into the current-photo view and a fixed drawable
                    // into the preview. Both are center-cropped and bound to the fragment's
                    // lifecycle through Glide.with.
                    Glide.with(photoVerificationFragment)
                        .load(image)
                        .apply(RequestOptions.centerCropTransform())
                        .into(
                            photoVerificationFragment.mImgCurrent)
                    Glide.with(photoVerificationFragment)
                        .load(Integer.valueOf(R.drawable.group))
                        .apply(RequestOptions.centerCropTransform())
                        .into(
                            photoVerificationFragment.mImgPreview)
                    photoVerificationFragment.mImgContainer.visible()
                    photoVerificationFragment.mTitle2.visible()
                    photoVerificationFragment.mText.visible()
                    photoVerificationFragment.mBtnMatch.visible()
                    photoVerificationFragment.mBtnPhoto.visible()
                    photoVerificationFragment.mProgressBar.gone()
                    photoVerificationFragment.mProgressBar.isIndeterminate = false
                    // The photo button is restyled and relabelled as the finish button once a
                    // photo is in place.
                    photoVerificationFragment.mBtnPhoto.setBackgroundResource(
                        R.drawable.btn_oval_accent_stroke_violet)
                    val context: Context? = photoVerificationFragment.context
                    // The text color is set only while the fragment has a context. The background
                    // and label changes above and below run regardless.
                    if (context != null) {
                        photoVerificationFragment.mBtnPhoto.setTextColor(
                            ContextCompat.getColorStateList(
                                context, R.color.selector_text_primary_old))
                    }
                    photoVerificationFragment.mBtnPhoto.setText(
                        R.string.photo_verification_finish_btn)
                    // Focus is requested on the root view after the layout changes, if the view
                    // exists.
                    val view = photoVerificationFragment.getView()
                    view?.requestFocus()
                } else if (photoVerificationUiState
                    is PhotoVerificationUiState.OnFinishDownloadPhoto) {
                    // A zero resource id means no in-app notice is posted after the upload. Any
                    // other value is resolved as the message text.
                    if (photoVerificationFragment.finishTextUploadFromVerifyClick != 0) {
                        val inAppNotificationCenter = photoVerificationFragment.mInAppNotificationCenter
                        val context2: Context? = photoVerificationFragment.context
                        // Without a context, the title and message fall back to empty strings.
                        val title: String = context2?.getString(R.string.app_name) ?: ""
                        val context3: Context? = photoVerificationFragment.context
                        val message: String =
                            context3?.getString(photoVerificationFragment.finishTextUploadFromVerifyClick)
                                ?: ""
                        val systemType = SocketConnectionHandler.SystemType.SUCCESS
                        // A JSONException makes the object null, and that null is still handed to
                        // the notification center.
                        val systemJson: JSONObject? =
                            try {
                                JSONObject().apply {
                                    put("type", "system")
                                    put("s", 999999999L)
                                    put("n", title)
                                    put("m", message)
                                    // The icon stores the enum ordinal of SUCCESS, so reordering
                                    // SystemType constants changes the value sent.
                                    put("icon", systemType.ordinal)
                                    put("inappShow", true)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                null
                            }
                        inAppNotificationCenter.addJsonObject(systemJson)
                    }
                    if (photoVerificationFragment.isOnVerification) {
                        val verificationViewModel = photoVerificationFragment.verificationViewModel
                        // The state is set to pending and the list refreshed synchronously.
                        // onPhotoVerification then runs later in a main-dispatcher coroutine on
                        // the view model's scope, so it outlives this fragment's dismissal below.
                        verificationViewModel.verificationData =
                            verificationViewModel.verificationData.copy(
                                Verification.VerifyState.STATE_PENDING)
                        verificationViewModel.updateVerificationList()
                        verificationViewModel.viewModelScope.launch(Main) {
                            verificationViewModel.onPhotoVerification()
                        }
                    }
                    // The fragment is dismissed before the host is finished or replaced.
                    photoVerificationFragment.dismiss()
                    // During registration the host activity is finished. Otherwise, non-skippable
                    // verification restarts MainActivity, and skippable verification only
                    // dismisses.
                    if (photoVerificationFragment.isOnRegistration) {
                        val activity: Activity? = photoVerificationFragment.activity
                        if (activity != null) {
                            activity.finish()
                        }
                    } else if (!photoVerificationFragment.isVerificationSkippable) {
                        val intent =
                            Intent(photoVerificationFragment.context, MainActivity::class.java)
                        // These flags clear the existing task, so the new MainActivity becomes its
                        // only activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        photoVerificationFragment.startActivity(intent)
                    }
                } else if (photoVerificationUiState
                    is PhotoVerificationUiState.OnFailedDownloadPhoto) {
                    // After a failed upload, both buttons come back and the progress bar stops, so
                    // the user can try again.
                    photoVerificationFragment.mBtnPhoto.visible()
                    photoVerificationFragment.mBtnMatch.visible()
                    photoVerificationFragment.mProgressBar.gone()
                    photoVerificationFragment.mProgressBar.isIndeterminate = false
                    Toast.makeText(
                            photoVerificationFragment.context,
                            photoVerificationFragment.getString(R.string.general_error),
                            1)
                        .show()
                } else if (photoVerificationUiState is PhotoVerificationUiState.ShowPermission) {
                    val showPermission =
                        photoVerificationUiState as PhotoVerificationUiState.ShowPermission
                    // The reference is passed to the settings action before it holds anything. It
                    // is filled with the dialog view only after permissionRequestDialog returns,
                    // so the action must read it later, not at construction.
                    val ref = Ref.ObjectRef<View>()
                    val root = photoVerificationFragment.root
                    val ctx =
                        if (showPermission.permission == 2) "camera"
                        else "storage"
                    val trackEvent =
                        photoVerificationFragment.mTrackService.trackEvent(
                            "pageview_${ctx}_permission_prompt")
                    trackEvent.enqueue(TrackingRequestCallback)
                    ref.element =
                        permissionRequestDialog(
                            root,
                            showPermission.permission,
                            PhotoVerificationPermissionSettingsAction(
                                photoVerificationFragment, ctx, root, ref))
                } else if (photoVerificationUiState
                    is PhotoVerificationUiState.OnCanceledDownloadPhoto) {
                    // Cancel and permission denial close the fragment only in the verification
                    // flow. Elsewhere these states change nothing.
                    if (photoVerificationFragment.isOnVerification) {
                        photoVerificationFragment.dismiss()
                    }
                } else if (photoVerificationUiState
                    is PhotoVerificationUiState.OnPermissionDenied) {
                    if (photoVerificationFragment.isOnVerification) {
                        photoVerificationFragment.dismiss()
                    }
                }
            }
            9 -> {
                val photoLimitObserver = this.target as PhotoLimitObserver
                val photoLimitViewer =
                    obj as OwnerUserEntity.PhotoLimitViewer
                Timber.i("On Photo Limit changed $photoLimitViewer")
                // The limit value is passed straight to the observer's callback after logging.
                photoLimitObserver.onLimitChanged.invoke(photoLimitViewer)
            }
            10 -> {
                val profileCompletionChecklistFragment = this.target as ProfileCompletionChecklistFragment
                val verificationUiState =
                    obj as? VerificationUiState ?: return
                if (verificationUiState is VerificationUiState.ShowFragment) {
                    // A ShowFragment state without a fragment is ignored.
                    profileCompletionChecklistFragment.stackChildFragment(
                        (verificationUiState as VerificationUiState.ShowFragment).fragment ?: return)
                } else if (verificationUiState is VerificationUiState.PhoneValidationFailed) {
                    // Unregistering before registering restarts SMS autofill, so a fresh code can
                    // be read after the failure.
                    profileCompletionChecklistFragment.smsAutoFill.unregister()
                    profileCompletionChecklistFragment.smsAutoFill.register()
                    val viewModel = profileCompletionChecklistFragment.viewModel
                    // The changes map records the phone subsection as not verified before the
                    // error notice is posted.
                    viewModel.changes.put("subSectionVerifyPhone", false)
                    val inAppNotificationCenter = viewModel.inAppNotificationCenter
                    val errorText = viewModel.getApplication<Application>().getString(R.string.general_error)
                    // If building the JSON fails, the null object is still passed to
                    // addJsonObject.
                    var jsonObject: JSONObject? = null
                    try {
                        jsonObject =
                            JSONObject().apply {
                                put("type", "message_sent_failed")
                                put("s", 999999999L)
                                put("m", errorText)
                                put("inappShow", true)
                            }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    inAppNotificationCenter.addJsonObject(jsonObject)
                } else if (verificationUiState is VerificationUiState.PhoneValidationSuccess) {
                    // The success event is posted to the phone-validation view model before the
                    // checklist reloads.
                    val success = PhoneValidationEvent.Success()
                    profileCompletionChecklistFragment
                        .phoneValidationViewModel
                        .phoneValidationEvents
                        .postValue(success)
                    val viewModel = profileCompletionChecklistFragment.viewModel
                    // The checklist is reloaded with false before the phone subsection is marked
                    // as changed to true.
                    viewModel.init(false)
                    viewModel.changes.put("subSectionVerifyPhone", true)
                    // The delayed pop runs in the fragment's lifecycleScope, so it is cancelled if
                    // the fragment's lifecycle is destroyed first.
                    profileCompletionChecklistFragment.lifecycleScope.launch(
                        block = {
                            popPhoneValidationAfterDelay(profileCompletionChecklistFragment)
                        })
                } else if (verificationUiState
                    is VerificationUiState.ShowCountrySearchFromPhoneDialog) {
                    val countrySearchFragment = CountrySearchFragment()
                    countrySearchFragment.listener = null
                    val bundle = Bundle()
                    // The ctx argument tags the country search as opened from profile completion.
                    bundle.putString("ctx", "pageview_profileCompletion")
                    countrySearchFragment.arguments = bundle
                    profileCompletionChecklistFragment.stackChildFragment(countrySearchFragment)
                    // The reopen flag is stored after the search screen is stacked, to be read
                    // later by the fragment.
                    profileCompletionChecklistFragment.isReopenPhonePopup =
                        (verificationUiState
                                as
                                VerificationUiState.ShowCountrySearchFromPhoneDialog)
                            .isReopenPhonePopup
                } else if (verificationUiState is VerificationUiState.PhotoVerificationSuccess) {
                    // A photo-verification success reloads the checklist and marks the photo
                    // subsection as changed to true.
                    val viewModel = profileCompletionChecklistFragment.viewModel
                    viewModel.init(false)
                    viewModel.changes.put("subSectionVerifyPhoto", true)
                } else if (verificationUiState is VerificationUiState.ShowPhoneVerification) {
                    val error =
                        (verificationUiState as VerificationUiState.ShowPhoneVerification)
                            .error
                    val verificationPhoneDialogFragment = VerificationPhoneDialogFragment()
                    val bundle = Bundle()
                    // The error argument is added only when present, so the dialog opens without
                    // one otherwise.
                    if (error != null) {
                        bundle.putString("error", error)
                    }
                    verificationPhoneDialogFragment.arguments = bundle
                    profileCompletionChecklistFragment.showPopup(verificationPhoneDialogFragment)
                }
            }
            else -> {
                // This branch also catches any id without its own case, and then casts the target
                // to StreamReferralFragment.
                val streamReferralFragment = this.target as StreamReferralFragment
                val event = obj as? StreamReferralViewModel.Event ?: return
                // Only ShowToast events act here. Any other referral event is ignored.
                if (event is StreamReferralViewModel.Event.ShowToast) {
                    Toast.makeText(
                            streamReferralFragment.context,
                            (event as StreamReferralViewModel.Event.ShowToast).text,
                            Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }
}
