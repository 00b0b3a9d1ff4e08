/*
 * Routes values from several LiveData streams to the screens that own them through one reusable
 * Observer class. Each constructor stores its owner in target and records an integer tag in
 * classId; onChanged switches on that tag, casts both the owner and the incoming value to the
 * types that tag implies, and runs that owner's reaction. An instance must therefore observe only
 * LiveData whose values match its constructor, because any other value type throws
 * ClassCastException at the cast. Tags 1 and 10 build a fresh NavigationObserver or
 * ParentEventsObserver for every value and hand it the value, while the other tags act inline on
 * the owner's views, view model or router.
 */
package com.peltaza.app.gallery

import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.boost.subscription.presentation.handy.result.HandyBoostResultFragment
import com.peltaza.app.boost.subscription.presentation.handy.result.HandyBoostResultViewModel
import com.peltaza.app.center.tabs.CenterEventsFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.openAppNotificationSettings
import com.peltaza.app.compatibility.presentation.edit.ui.CompatQuizActionSheet
import com.peltaza.app.compatibility.presentation.edit.ui.CompatQuizEditFragment
import com.peltaza.app.compatibility.presentation.quiz.ui.CompatQuizFragment
import com.peltaza.app.counters.CountersResponse
import com.peltaza.app.fastanswer.ui.FastAnswerFragment
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.utils.StatisticBinder
import com.peltaza.app.finder.filters.FinderFiltersFragment
import com.peltaza.app.gallery.selectedpanel.adapter.SelectedPhotoAdapter
import com.peltaza.app.gifts.ui.fragments.MeGiftsFragment
import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.kasha.fullScreen.FullScreenFragment
import com.peltaza.app.navigation.helpers.openFillingActivity
import com.peltaza.app.phone.CountrySearchEvents
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.fragments.me.MeFragment
import com.peltaza.app.presentation.ui.fragments.me.MeNavigationEvent
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.fragments.me.ideas.IdeasTabsFragment
import com.peltaza.app.presentation.ui.fragments.me.invite.InviteFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.SettingsFragment
import com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette.RouletteFragment
import com.peltaza.app.presentation.ui.routing.MainRouter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.branch.ShareHelper
import com.peltaza.app.presentation.ui.utils.media.photo.PhotoHandlerResult
import com.peltaza.app.presentation.ui.utils.media.photo.UploadPhotoHandler
import com.peltaza.app.presentation.ui.utils.media.photo.UploadPhotoHelper
import com.peltaza.app.presentation.ui.utils.media.photo.UploadPhotoListener
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.profile.verification.VerificationListFragment
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistFragment
import com.peltaza.app.settings.notifications.root.NewNotificationsSettingsFragment
import com.peltaza.app.streamlevelsystem.me.MeLevelStatisticFragment
import com.peltaza.app.streams.components.center.StreamingCenterFragment
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.isInvisible
import com.peltaza.app.ui.isVisible
import com.peltaza.app.videotab.ParentFragmentEvent
import com.peltaza.app.videotab.stream.presentation.StreamTabFragment
import kotlinx.coroutines.launch
import org.jetbrains.anko.support.v4.withArguments

/**
 * A single Observer whose behaviour is fixed at construction: the constructor overload picked by
 * the owner's static type decides which branch of onChanged will run for the object's whole life.
 */
class GalleryObserver : Observer<Any> {

    // <editor-fold defaultstate="collapsed" desc="class">
    constructor(activity: GalleryActivity) {
        // Tag 0 makes onChanged treat values as the list of selected gallery photos for this
        // activity's selected panel.
        target = activity
        classId = 0
    }

    constructor(fragment: HandyBoostResultFragment) {
        target = fragment
        classId = 1
    }

    constructor(data: MediatorLiveData<*>) {
        target = data
        classId = 2
    }

    constructor(fragment: FastAnswerFragment) {
        target = fragment
        classId = 3
    }

    constructor(binder: StatisticBinder) {
        target = binder
        classId = 4
    }

    constructor(fragment: FinderFiltersFragment) {
        target = fragment
        classId = 5
    }

    constructor(fragment: FullScreenFragment) {
        target = fragment
        classId = 6
    }

    constructor(fragment: MeFragment) {
        target = fragment
        classId = 7
    }

    constructor(fragment: VerificationListFragment) {
        target = fragment
        classId = 8
    }

    constructor(fragment: NewNotificationsSettingsFragment) {
        target = fragment
        classId = 9
    }

    constructor(fragment: StreamTabFragment) {
        target = fragment
        classId = 10
    }

    /**
     * target and classId are set once by the constructor and never change. onChanged relies on
     * them always agreeing: the tag says which type target can be cast to.
     */
    private val target: Any?
    private val classId: Int
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="overrides">
    override fun onChanged(it: Any?) {
        // Each branch starts with bare casts that smart-cast target and it for the rest of the
        // branch, so a mismatched pairing fails before any side effect.
        when (classId) {
            0 -> {
                target as GalleryActivity
                it as List<ContentPhoto>
                target.selectedPanel.apply {
                    // The recycler is looked up again on every list, but the adapter check below
                    // keeps the heavier setup to the first call that finds no adapter.
                    selectedRecycler = findViewById<RecyclerView>(R.id.selected_recycler)
                    // The recycler is set up only once, on the first list
                    if (selectedRecycler.adapter == null) {
                        // Crop mode pads the panel asymmetrically and pushes the send button down
                        // by 6 dp. The safe cast skips the margin change when the button is not
                        // inside a LinearLayout.
                        if (isCropMode) {
                            rootSelectedPanel.setPadding(context.dpToPx(8f), 0, context.dpToPx(12f), context.dpToPx(12f))
                            (sendBtn.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                                params.topMargin = context.dpToPx(6f)
                                sendBtn.layoutParams = params
                            }
                        }
                        selectedAdapter = SelectedPhotoAdapter(isCropMode, Glide.with(this), this)
                        // Outside crop mode the horizontal list is reversed and stacks from the
                        // end, so the newest photo sits at the end edge; in crop mode it runs in
                        // normal order from the start.
                        selectedRecyclerLm = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, !isCropMode)
                        // With no item animator, insertions and removals appear at once rather
                        // than animating, which keeps the smooth scrolls below from racing item
                        // animations.
                        selectedRecycler.itemAnimator = null
                        selectedRecyclerLm.stackFromEnd = !isCropMode
                        selectedRecycler.layoutManager = selectedRecyclerLm
                        selectedRecycler.adapter = selectedAdapter
                        // Watches insertions so that, in auto-scroll mode, the list follows newly
                        // appended photos.
                        selectedAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

                            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                                if (isAutoScroll) {
                                    // The touch guard is added only when the list now exceeds the
                                    // buffer's capacity and the insertion is at the tail. Example:
                                    // 3 items, 2 appended gives itemCount 5 and positionStart 3,
                                    // which equals 5 minus 2, so with maxCapacity 4 the guard is
                                    // installed.
                                    if (selectedAdapter.itemCount > selectedPhotoBuffer.maxCapacity && positionStart == selectedAdapter.itemCount - itemCount)
                                        // The guard never intercepts (it returns false). A finger
                                        // down stops the running smooth scroll, and the following
                                        // finger up removes the listener, so it lasts for exactly
                                        // one touch.
                                        selectedRecycler.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                                            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

                                            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                                                when (e.action) {
                                                    MotionEvent.ACTION_DOWN -> rv.stopScroll()
                                                    MotionEvent.ACTION_UP -> rv.removeOnItemTouchListener(this)
                                                }
                                                return false
                                            }

                                            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

                                            }
                                        })
                                            // This scroll sits outside the unbraced inner if, so
                                            // it runs on every insertion while isAutoScroll is
                                            // set, whether or not the guard was added. In the
                                            // example above it targets 3 + 2 - 1 = 4, the last
                                            // item.
                                            selectedRecycler.smoothScrollToPosition(positionStart + itemCount - 1)
                                }
                            }
                        })
                        // The send button has two roles: in auto-scroll mode it finishes the
                        // selection, otherwise it advances the strip.
                        sendBtn.onSingleClick {
                            if (isAutoScroll) {
                                // A snapshot copy of the current photos is handed to the buffer,
                                // so later changes to the source collection do not reach whoever
                                // awaits the result.
                                getPhotos.invoke().toList().let { selectedPhotoBuffer.complete(it) }
                            } else {
                                // Scrolls one item past the last fully visible one. If nothing is
                                // fully visible the finder returns -1, which gives position 0.
                                selectedRecycler.smoothScrollToPosition(selectedRecyclerLm.findLastCompletelyVisibleItemPosition() + 1)

                                if (isCropMode) {
                                    context.run {
                                        // Only a TransitionDrawable is animated; any other
                                        // drawable type is skipped by the safe cast. The
                                        // transition and the button animation share animTime, so
                                        // they run in step.
                                        drawable.let { it as? TransitionDrawable }?.startTransition(animTime.toInt())

                                        // The set shares its decelerating interpolator and
                                        // duration with the scale animation added inside it, so
                                        // the button shrinks from 1.4 times to nothing over
                                        // animTime.
                                        sendBtn.startAnimation(AnimationSet(true).apply {
                                            interpolator = DecelerateInterpolator()
                                            duration = animTime
                                            scaleAnimation(1.4f, 0f)
                                        })
                                    }
                                }
                            }
                        }
                    }

                    // The commit callback runs after the list diff is applied. In auto-scroll mode
                    // it clicks send, so each list submitted in that mode completes the buffer at
                    // once.
                    selectedAdapter.submitList(it) {
                        if (isAutoScroll) {
                            sendBtn.performClick()
                        }
                    }
                }
            }
            // The handy boost result screen's navigation: its own observer, written from this case.
            1 -> NavigationObserver(target as HandyBoostResultFragment).onChanged(it as HandyBoostResultViewModel.Navigation)
            2 -> {
                // Forwards each counters value unchanged into the mediator, so whatever observes
                // it receives the same objects.
                target as MediatorLiveData<CountersResponse>
                it as CountersResponse
                target.value = it
            }
            3 -> {
                target as FastAnswerFragment
                it as Boolean
                // The skip button stays disabled for as long as the stream reports true.
                target.btnSkip.isEnabled = !it
            }
            4 -> {
                target as StatisticBinder
                it as StreamInfo.Statistic
                target.bind(it)
            }
            5 -> {
                target as FinderFiltersFragment
                it as Boolean
                // The apply button animates only on a real change: shown when it is invisible and
                // the value is true, hidden when it is visible and the value is false. A repeated
                // value therefore causes no animation.
                if (target.applyFiltersButton.isInvisible &&
                        it
                ) {
                    target.animateApplyFiltersButton(true)
                } else if (target.applyFiltersButton.isVisible &&
                        !it
                ) {
                    target.animateApplyFiltersButton(false)
                }
            }
            6 -> {
                target as FullScreenFragment
                it as Kasha
                target.onKashaChanged(it)
            }
            7 -> {
                target as MeFragment
                it as MeNavigationEvent?
                if (it == null) return
                when (it) {
                    is MeNavigationEvent.OpenPromo -> (target.activity as? Router)?.let { router ->
                        target.promoFactory.showPromo(
                                router,
                                purchaseContext = it.purchaseContext,
                                pageViewContext = it.pageViewContext,
                                trialListener = it.listener
                        )
                    }
                    is MeNavigationEvent.OpenAppNotificationSettings -> {
                        target.activity?.openAppNotificationSettings()
                    }
                    is MeNavigationEvent.UploadPhoto -> UploadPhotoHelper(target.takePhotoHelper).apply {
                        // Face detection is turned off for this upload path, and the China flag
                        // carried by the event is passed to the handler.
                        mPhotoHandler = UploadPhotoHandler(target.context, it.isChina, hasFaceDetection = false)
                        // When the helper asks for camera permission, the request runs through the
                        // permissions manager. The granted flag is stored back, and the
                        // subscription is added to the fragment's disposables so it is cleared
                        // with the fragment.
                        this.permissionCallback = {
                            target.disposables.add(target.permissionsManager.requestCameraPermission()
                                    .subscribe { onPermissionGranted ->
                                        target.permissionsManager.isCameraPermissionGranted = onPermissionGranted
                                    })
                        }
                        mPhotoHandler.mListener = object : UploadPhotoListener {
                            override fun onPhotoTaken(result: PhotoHandlerResult) {
                                // If the fragment's view is already gone when the photo arrives,
                                // the result is dropped and no filter screen opens.
                                target.view?.let { view ->
                                    (target.activity as? Router)?.openFilter(
                                            photo = result.photo,
                                            isMe = true,
                                            source = result.photoSource,
                                            fileName = result.name,
                                            view = view,
                                            maxWidth = view.findViewById<View>(R.id.imgMe).measuredWidth.takeIf { width -> width > 0 },
                                            maxHeight = view.findViewById<View>(R.id.imgMe).measuredHeight.takeIf { height -> height > 0 }
                                            )
                                }
                            }
                        }
                    }.let { helper ->
                        helper.mPhotoHandler.queryUploadSource { source -> helper.onSourceSelected(source) }
                    }
                    is MeNavigationEvent.OpenVisitors -> (target.activity as? Router)?.stackFragment(CenterEventsFragment().apply {
                        arguments = Bundle().apply {
                            // The visitors screen is opened with the integer 3 stored under the
                            // key "type" in its arguments.
                            putInt("type", 3)
                        }
                    }, true)
                    is MeNavigationEvent.OpenFilling -> (target.activity as? Router)?.openFillingActivity("pageview_me")
                    is MeNavigationEvent.OpenVerification -> (target.activity as? Router)?.stackFragment(VerificationListFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("verification_data", it.verification)
                        }
                        // The user info and the verification list are reloaded only when the
                        // verification screen closes with success.
                        onCLoseEvent = { success ->
                            if (success) {
                                target.viewModel.loadUserInfo()
                                target.viewModel.loadVerificationList()
                            }
                        }
                    }, true)
                    is MeNavigationEvent.OpenInvitePeople -> (target.activity as? Router)?.stackFragment(InviteFragment(), true)
                    is MeNavigationEvent.OpenIdeas -> (target.activity as? Router)?.stackFragment(IdeasTabsFragment(), true)
                    is MeNavigationEvent.OpenDebugInfo -> target.context?.let { ctx ->
                        MaterialDialog.Builder(ctx)
                                .title("Info")
                                .content(it.content)
                                .positiveText("close")
                                .show()
                    }
                    is MeNavigationEvent.OpenCompatQuiz -> (target.activity as? Router)?.stackFragment("CompatQuizFragment", CompatQuizFragment.newInstance(null, pageViewContext = "pageview_me", listener = { target.viewModel.loadUser() }))

                    is MeNavigationEvent.OpenCompatQuizEditAnswersScreen -> (target.activity as? Router)?.stackFragment(CompatQuizEditFragment().apply {
                        completeEditQuizListener = { target.viewModel.loadUser() }
                    }, true)

                    is MeNavigationEvent.OpenCompatQuizActionSheet -> {
                        // The page view is tracked before the sheet opens. The callback only
                        // receives the result, so a failed tracking call does not stop the sheet.
                        target.trackService.trackEvent("pageview_compatibilityQuiz_editPopUp")
                                .enqueue(TrackingRequestCallback)
                        CompatQuizActionSheet(null).apply {
                            // The user reloads only when the sheet reports an update.
                            listener = { isUpdate ->
                                if (isUpdate) {
                                    target.viewModel.loadUser()
                                }
                            }
                        }.show(target.childFragmentManager, "CompatQuizActionSheet")
                    }
                    is MeNavigationEvent.OpenPremiumStore -> (target.activity as? Router)?.let { router ->
                        target.promoFactory.showPremiumStore(router, pageViewContext = "pageview_me", isSkipProfileChecklist = true)
                    }
                    is MeNavigationEvent.OpenProfileCompletionChecklist -> (target.activity as? Router)?.stackFragment(ProfileCompletionChecklistFragment().apply {
                        // Only a completed checklist continues, first updating the country code
                        // for the finished step and then opening the premium store.
                        resultListener = { isCompleted, completeStepId ->
                            if (isCompleted) {
                                target.viewModel.updateCountryCodeAfterChecklist(completeStepId)
                                target.viewModel.openPremiumStore()
                            }
                        }
                    })
                    is MeNavigationEvent.OpenStreamingCenter -> (target.activity as? Router)?.stackFragment(StreamingCenterFragment())
                    is MeNavigationEvent.OpenLevelStatistics -> (target.activity as? Router)?.stackFragment(MeLevelStatisticFragment().apply {
                        // Closing the level statistics screen refreshes the view model.
                        onClose = { target.viewModel.refresh() }
                    })
                    is MeNavigationEvent.OpenGifts -> (target.activity as? Router)?.stackFragment(MeGiftsFragment())
                    is MeNavigationEvent.ShareProfile ->  target.context?.let {
                        // Sharing runs on the Main dispatcher within the fragment's lifecycle
                        // scope, so the coroutine is cancelled once that lifecycle is destroyed.
                        target.lifecycleScope.launch(Main) {
                            ShareHelper(it).shareMyProfile()
                        }
                    }
                    is MeNavigationEvent.OpenSettings -> (target.activity as? Router)?.stackFragment(SettingsFragment(), true)
                    is MeNavigationEvent.OpenEditProfile -> (target.activity as? Router)?.stackFragment(
                            "EditProfileFragment",
                            EditProfileFragment.newInstance(
                                    pageViewContext = "pageview_me",
                                    listener = {}
                            )
                    )
                    is MeNavigationEvent.OpenRoulette -> (target.activity as? Router)?.stackFragment(RouletteFragment().apply {
                        // Leaving the roulette through its listener reloads the user.
                        listener = { target.viewModel.loadUser() }
                    }, true)
                }
            }
            8 -> {
                target as VerificationListFragment
                it as CountrySearchEvents
                // Only country code changes are handled; any other search event passes through
                // with no effect.
                when (it) {
                    is CountrySearchEvents.CountryCodeChangeEvent -> {
                        // The chosen country code is stored before the list is rebuilt, so the
                        // update reads the new code.
                        target.viewModel.countryCode = it.item
                        target.viewModel.updateVerificationList()

                        // A pending reopen request is honoured once: the phone-verified callback
                        // runs and the flag is cleared, so later code changes do not reopen it.
                        if (target.isReopenPhonePopup) {
                            target.onPhoneVerified()
                            target.isReopenPhonePopup = false
                        }
                    }
                }
            }
            9 -> {
                target as NewNotificationsSettingsFragment
                it as Unit
                // Every Unit emitted here is treated as a failure: a long generic error toast is
                // shown, then the screen closes through the activity's back handling.
                Toast.makeText(target.requireContext(), R.string.general_error, Toast.LENGTH_LONG).show()
                target.activity?.onBackPressed()
            }
            // The else branch also covers classId 10: the stream tab's own observer, written from this case.
            else -> ParentEventsObserver(target as StreamTabFragment).onChanged(it as ParentFragmentEvent)
        }
    }
    // </editor-fold>
}
