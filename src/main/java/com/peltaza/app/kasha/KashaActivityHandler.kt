/*
 * Routes LiveData emissions to one of thirteen screens, adapters or LiveData holders, chosen by
 * the constructor that built the handler. Each constructor stores its argument in an untyped
 * target field and fixes an integer tag. onChanged switches on that tag, casts both target and the
 * emitted value back to the types that branch expects, and runs that screen's reaction:
 * navigation, list submission, view toggling, tracking or forwarding. An instance never changes
 * its target or tag, so each observer serves exactly one object. Emitted values must match the
 * branch's expected type, or the casts throw.
 */
package com.peltaza.app.kasha

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.tabs.CenterEventsFragment
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.data.model.pojo.utility.CustomFragmentAnimation
import com.peltaza.app.editprofile.photos.ActionSuccessState
import com.peltaza.app.editprofile.photos.EditPhotosUiEvents
import com.peltaza.app.feature.icebreakers.IceBreakerAdapter
import com.peltaza.app.feature.icebreakers.IceBreakerListItem
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment
import com.peltaza.app.finder.FinderViewModel.FinderNavigation
import com.peltaza.app.finder.filters.FinderFiltersFragment
import com.peltaza.app.finder.fullscreen.FullScreenFinderFragment
import com.peltaza.app.incoming_likes.presentation.IncomingLikesFragment
import com.peltaza.app.mutuals.presentation.FullScreenMutualUiEvents
import com.peltaza.app.mutuals.presentation.cardscreen.CardMutualDialogFragment
import com.peltaza.app.presentation.ui.fragments.dialog.DialogV2Fragment
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.fragments.profile.education.UserSpecialityFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.profile_completion_checklist.presentation.ProfileCompletionChecklistFragment
import com.peltaza.app.settings.notifications.streamers.NotificationStreamersAdapter
import com.peltaza.app.socket.Screen
import com.peltaza.app.socket.ScreenQueue
import com.peltaza.app.streams.components.payment.presentation.PaymentAutomationFragment
import com.peltaza.app.streams.components.payment.presentation.PaymentAutomationViewModel.NavigationEvent
import com.peltaza.app.streams.components.payment.presentation.card_method.CardPaymentMethodFragment
import com.peltaza.app.streams.components.payment.presentation.paypal_method.PayPalPaymentMethodFragment
import com.peltaza.app.streams.components.payment.presentation.success.PaymentRequestSuccessFragment
import com.peltaza.app.streams.components.payment.presentation.wire_method.WirePaymentMethodFragment
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.skeleton.RecyclerSkeleton
import com.peltaza.app.ui.skeleton.SkeletonRecyclerAdapter
import com.peltaza.app.ui.visible
import com.peltaza.app.videocall.UiEvent
import com.peltaza.app.videocall.VideoCallActivity
import com.peltaza.app.videocall.fragments.IncomingVideoCallFragment
import kotlinx.coroutines.launch
import org.jetbrains.anko.support.v4.withArguments
import org.json.JSONException
import org.json.JSONObject

/**
 * One Observer class serves all targets, so callers register it with the constructor that matches
 * their object and then observe any LiveData whose values fit that branch.
 */
class KashaActivityHandler : Observer<Any?> {
    /**
     * Held as Any? so one field can carry any of the thirteen target kinds; the cast in each
     * branch of onChanged restores the type that matches classId.
     */
    private val target: Any?
    private val classId: Int


    /**
     * Tags outside 0..12 fall to the empty else and do nothing. A target passed in as null only
     * fails here, when the non-null cast of the first value it receives throws.
     */
    override fun onChanged(value: Any?) {
        when (classId) {
            // The whole branch is delegated to KashaActivity.onNavigation, which receives the
            // value even when it is null.
            0 -> KashaActivity.onNavigation(
                target as KashaActivity,
                value as KashaNavigation?
            )

            1 -> {
                val target = this.target as CenterEventsFragment
                // A null emission is treated as an empty list, so the checks below see no items
                // and readStatus is left alone.
                val items = value as List<CenterEventItem>? ?: listOf()
                val adapter = target.adapter
                // Testing the recycler's current adapter means hide runs only while the skeleton
                // placeholder is attached; later emissions skip it.
                if (target.recyclerView.adapter is SkeletonRecyclerAdapter) {
                    target.recyclerSkeleton.hide(adapter)
                }
                // The items are handed on inside the fragment's lifecycle scope, so that work is
                // cancelled with the lifecycle, and the readStatus update below does not wait for
                // it to finish.
                target.lifecycleScope.launch {
                    com.peltaza.app.center.tabs.centerEventsOnViewCreated(target, items)
                }

                // Only CenterItem entries count. readStatus is set to true here but never reset to
                // false, so one qualifying list keeps it true.
                val hasVisible = items.any { it is CenterEventItem.CenterItem }
                if (hasVisible) {
                    target.viewModel.readStatus = true
                }
            }

            // postValue can be called from any thread; if several values are posted before
            // dispatch, only the last one reaches observers.
            2 -> (this.target as MediatorLiveData<StreamInfo?>).postValue(value as StreamInfo?)
            3 -> {
                val target = this.target as StreamHostFragment
                val simpleUser = value as SimpleUser?
                val receivedGiftHelper = target.receivedGiftHelper
                // The double-bang makes a null user throw instead of being skipped; after a match
                // the like action is disabled.
                receivedGiftHelper.onMatchReceived(simpleUser!!)
                target.liveTalkActionLike.isEnabled = false
            }

            4 -> {
                val target = this.target as StreamViewerFragment
                // Cast to a non-null list, so a null emission throws here.
                val payload = value as List<IceBreakerListItem>
                val list = ArrayList<Any?>()
                // Only IceBreaker entries are collected for tracking; other list items are left
                // out of the string but still reach the adapter below.
                for (item in payload) {
                    if (item is IceBreakerListItem.IceBreaker) {
                        list.add(item)
                    }
                }

                // Items are joined with commas using icebreakersStrTransform; two icebreakers
                // whose toString gives a and b yield "a,b", and an empty list yields an empty
                // string.
                val sharedPrefString = list.joinToString(
                    separator = ",", transform = this::icebreakersStrTransform
                )
                // The tracking event is sent before the list is submitted, with no extra context
                // argument.
                target.viewModel.trackingHelper.trackEventWithDataAndCtx(
                    "show_LiveStreamViewerIcebreakers",
                    mapOf<String, Any>(Pair<String, Any>(
                        "icebreakers", sharedPrefString
                    )),
                    null)
                (target.iceBreakersBinder.zza as IceBreakerAdapter).submitList(payload)
            }

            5 -> {
                val target = this.target as FullScreenFinderFragment
                // The value is cast to a non-null navigation, so a null emission throws.
                when (val navigation = value as FinderNavigation) {
                    is FinderNavigation.OpenFilters -> {
                        val dialog = FinderFiltersFragment()
                        // Showing a dialog commits a fragment transaction, and committing on a
                        // destroyed manager throws, so the request is dropped instead.
                        if (!target.childFragmentManager.isDestroyed) {
                            dialog.show(
                                target.childFragmentManager, "FinderFiltersFragment"
                            )
                        }
                    }

                    else -> {
                        // Every other navigation needs the hosting activity to be a Router; a
                        // detached fragment or an activity of another type makes this cast throw.
                        val router = target.activity as Router
                        // pageView serves as the fallback context for OpenThread when the
                        // navigation's own ctx is null, and as the context passed to
                        // EditProfileFragment.
                        val pveCtx = target.viewModel.pageView

                        // Only the kinds listed below act; any other FinderNavigation falls to the
                        // empty else.
                        when (navigation) {
                            is FinderNavigation.OpenPromo -> {
                                target.promoFactory.showPromo(
                                    router,
                                    navigation.purchaseContext,
                                    navigation.pageViewContent,
                                    navigation.promoOffer,
                                    navigation.onTrialListener
                                )
                            }

                            is FinderNavigation.OpenPremiumStore -> {
                                target.promoFactory.showPremiumStore(
                                    router,
                                    navigation.pageViewContext,
                                    navigation.purchaseContext
                                )
                            }

                            is FinderNavigation.OpenThread -> router.openThread(
                                navigation.user,
                                navigation.ctx ?: pveCtx
                            )

                            is FinderNavigation.OpenEditProfile -> {
                                router.stackFragment(
                                    "EditProfileFragment",
                                    EditProfileFragment.newInstance(pveCtx, null)
                                )
                            }

                            is FinderNavigation.ShowIncomingLikes -> {
                                val likesFragment = IncomingLikesFragment()
                                // The likes screen is always opened with a like_count of 0.
                                likesFragment.arguments = Bundle().apply {
                                    putLong("like_count", 0L)
                                }
                                // The screen slides in from the bottom and, when popped, exits
                                // back to the bottom.
                                router.stackFragmentWithCustomAnimation(
                                    likesFragment,
                                    CustomFragmentAnimation.Builder()
                                        .setEnterAnim(R.anim.enter_from_bottom_300)
                                        .setPopExitAnim(R.anim.exit_to_bottom_300)
                                        .build()
                                )
                            }

                            is FinderNavigation.ShowBottomSheet -> {
                                // The bottom sheet is not shown directly. It is queued in
                                // ScreenQueue, so it appears only when that queue gets to it.
                                ScreenQueue.addToQueue(
                                    Screen.DynamicBottomSheet(
                                        navigation.bottomSheet
                                    )
                                )
                            }

                            else -> {}
                        }
                    }
                }
            }

            6 -> {
                val target = this.target as CardMutualDialogFragment
                // Only the success and error events are handled; null and other events are
                // ignored.
                val event = value as FullScreenMutualUiEvents?
                if (event is FullScreenMutualUiEvents.OnSuccessSendMessage) {
                    // With no mutualDTO or no user, no notification is posted, but the screen
                    // still closes below.
                    val user = target.mutualDTO?.mutualUser
                    //show notification success
                    user?.let {
                        val notificationCenter = target.notificationCenter
                        val message = target.getString(R.string.message_sent)
                        var notificationJson: JSONObject? = null
                        try {
                            // The notification carries the message text under m, the user's id
                            // under s and name under n, with the thread deeplink and inappShow set
                            // to true.
                            notificationJson = JSONObject().apply {
                                put("type", "message_sent_success")
                                put("m", message)
                                put("deeplink", "thread")
                                put("s", it.id)
                                put("n", it.name)
                                put("inappShow", true)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        notificationCenter.addJsonObject(notificationJson)
                    }
                    // Success closes the screen whether or not a notification was posted.
                    target.closeScreenSafety()
                } else if (event is FullScreenMutualUiEvents.OnErrorSendMessage) {
                    // The error is tracked before the screen closes.
                    target.mutualTrackService.trackError(event.error)
                    target.closeScreenSafety()
                }
            }

            7 -> {
                val target = this.target as DialogV2Fragment
                // The views are touched only while the fragment is added. The emitted value itself
                // is ignored; any emission switches to the error view.
                if (target.isAdded) {
                    target.dialogRecycler?.gone()
                    target.errorView.visible()
                }
            }

            // A null value sets the title text to null.
            8 -> (this.target as UserSpecialityFragment).toolbarTitle.text = value as String?
            9 -> {
                val target = this.target as ProfileCompletionChecklistFragment
                val event = value as EditPhotosUiEvents?
                if (event is EditPhotosUiEvents.ActionSuccess && event.action is ActionSuccessState.DeletePhotoAction) {
                    target.viewModel.apply {
                        changes["sectionPhotos"] = true
                        init(false)
                    }
                }
            }

            // For a ListAdapter, submitting null clears the displayed list.
            10 -> (this.target as NotificationStreamersAdapter).submitList(value as List<Nothing>?)
            11 -> {
                val target = this.target as PaymentAutomationFragment
                // A null event or any kind not listed falls to the empty else.
                when (val event = value as NavigationEvent?) {
                    is NavigationEvent.CloseFragment -> target.closeFragment()
                    is NavigationEvent.OpenAddCard -> {
                        // Each payment-method screen gets the event's reward under ARG_TAG_REWARD.
                        // Card and PayPal use bundleOf and Wire uses withArguments, and all three
                        // set the fragment's arguments.
                        target.stackChildFragment(
                            CardPaymentMethodFragment().apply {
                                arguments = bundleOf("ARG_TAG_REWARD" to event.reward)
                            }
                        )
                    }
                    is NavigationEvent.OpenAddPayPal -> {
                        target.stackChildFragment(
                            PayPalPaymentMethodFragment().apply {
                                arguments = bundleOf("ARG_TAG_REWARD" to event.reward)
                            })
                    }
                    is NavigationEvent.OpenAddWire -> {
                        target.stackChildFragment(
                            WirePaymentMethodFragment().withArguments(
                                "ARG_TAG_REWARD" to event.reward
                            ))
                    }
                    is NavigationEvent.OpenSuccessScreen -> {
                        // The success screen receives both the payment and the request id.
                        target.stackChildFragment(
                            PaymentRequestSuccessFragment().withArguments(
                                "ARG_TAG_PAYMENT" to event.payment,
                                "ARG_TAG_REQUEST_ID" to event.requestId
                            ))
                    }
                    else -> {}
                }
            }

            12 -> {
                val target = this.target as VideoCallActivity
                val event = value as UiEvent?
                if (event is UiEvent.AllPermissionGranted) {
                    // The permission prompt is found by its askPermission tag. allowStateLoss lets
                    // the removal go through even after state has been saved, where a plain commit
                    // would throw.
                    val askFragment =
                        target.supportFragmentManager.findFragmentByTag("askPermission")
                    if (askFragment != null) {
                        target.supportFragmentManager.commit(allowStateLoss = true) {
                            remove(askFragment)
                        }
                    }
                } else if (event is UiEvent.OnAnswerToCall) {
                    // Answering a call and trying to make one both lead to the same permission
                    // check.
                    target.checkPermissionAndShowVideo()
                } else if (event is UiEvent.TryToMakeCall) {
                    target.checkPermissionAndShowVideo()
                } else if (event is UiEvent.Close) {
                    // The result goes back only if the launching intent supplied a ResultReceiver
                    // under .callback. It sends code 789 with the reason's ordinal, and the
                    // activity finishes either way.
                    target.intent?.getParcelableExtra<ResultReceiver>(".callback")
                        ?.let {
                            it.send(
                                789,
                                bundleOf(
                                    ".argReason" to event.reason.ordinal
                                )
                            )
                        }
                    target.finishAfterTransition()
                } else if (event is UiEvent.ShowIncoming) {
                    // This is a plain commit, unlike the removal above, so it throws if it runs
                    // after state has been saved. The fragment is tagged incomming.
                    target.supportFragmentManager.commit {
                        replace(
                            R.id.videoCallFragmentContainer,
                            IncomingVideoCallFragment(),
                            "incomming"
                        )
                    }
                } else if (event is UiEvent.OpenThread) {
                    val deeplink =
                        "peltaza://local/thread?user_id=${event.userId}&deepLinkType=IN_APP"
                    target.startActivity(
                        Intent(
                            "com.peltaza.app.DeepLink", Uri.parse(deeplink)
                        ).apply {
                            // NEW_TASK is added to the launch flags, and setPackage limits the
                            // intent to activities in this app's own package.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            setPackage(target.packageName)
                        }
                    )
                    // The call screen finishes right after handing off to the thread.
                    target.finish()
                }
            }

            else -> {}
        }
    }

    /**
     * Used only as the joinToString transform; a null item becomes the text null.
     */
    private fun icebreakersStrTransform(item: Any?): CharSequence = item.toString()

    /**
     * Each constructor pairs its argument with a fixed tag, and that tag alone selects the branch
     * in onChanged. The parameters are nullable, so a missing target is not caught at
     * construction.
     */
    constructor(activity: KashaActivity?) {
        target = activity
        this.classId = 0
    }

    constructor(fragment: CenterEventsFragment?) {
        target = fragment
        this.classId = 1
    }

    /**
     * Targets here need not be screens: this one wraps a MediatorLiveData, so branch 2 simply
     * relays values into it.
     */
    constructor(target: MediatorLiveData<StreamInfo?>?) {
        this.target = target
        this.classId = 2
    }

    constructor(fragment: StreamHostFragment?) {
        target = fragment
        this.classId = 3
    }

    constructor(fragment: StreamViewerFragment?) {
        target = fragment
        this.classId = 4
    }

    constructor(fragment: FullScreenFinderFragment?) {
        target = fragment
        this.classId = 5
    }

    constructor(fragment: CardMutualDialogFragment?) {
        target = fragment
        this.classId = 6
    }

    constructor(fragment: DialogV2Fragment?) {
        target = fragment
        this.classId = 7
    }

    constructor(fragment: UserSpecialityFragment?) {
        target = fragment
        this.classId = 8
    }

    constructor(fragment: ProfileCompletionChecklistFragment?) {
        target = fragment
        this.classId = 9
    }

    /**
     * Branch 10 targets an adapter directly rather than a fragment, so submitted lists go straight
     * to it.
     */
    constructor(target: NotificationStreamersAdapter?) {
        this.target = target
        this.classId = 10
    }

    constructor(fragment: PaymentAutomationFragment?) {
        target = fragment
        this.classId = 11
    }

    /**
     * The last tag, 12, routes call UI events to the video call activity.
     */
    constructor(activity: VideoCallActivity?) {
        target = activity
        this.classId = 12
    }
}
