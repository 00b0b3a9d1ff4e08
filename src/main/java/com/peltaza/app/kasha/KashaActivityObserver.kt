/*
 * Routes values delivered to a single androidx.lifecycle Observer to one of thirteen screens or
 * state holders, each with its own handling. Each public constructor pairs its target with a fixed
 * numeric tag, and onChanged switches on that tag, casts both the target and the incoming value,
 * and then runs that target's logic. The casts are unchecked, so the value emitted must be of the
 * type its branch expects. The stream host branch also starts a long-lived connection-state
 * collection the first time it gets a non-null value.
 */
package com.peltaza.app.kasha

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.ads.AdState
import com.peltaza.app.auth.phone.data.PhoneValidationEvent
import com.peltaza.app.auth.phone.fragment.PhoneValidationFragment
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.fragments.streamer.BaseStreamHostFragment
import com.peltaza.app.feature.streams.fragments.streamer.StreamHostFragment
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment
import com.peltaza.app.feature.streams.gifts.GiftsViewModel
import com.peltaza.app.finder.fullscreen.FullScreenFinderFragment
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.peltaza.app.gallery.repository.common.GalleryUploadStateHolder
import com.peltaza.app.gifts.entity.FreeGift
import com.peltaza.app.gifts.entity.GiftBarItem
import com.peltaza.app.gifts.ui.SpecialBundleHolder
import com.peltaza.app.gifts.ui.fragments.SpecialOfferBundleFragment
import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.mutuals.presentation.FullScreenMutualUiEvents
import com.peltaza.app.mutuals.presentation.fullscreen.FullScreenMutualDialogFragment
import com.peltaza.app.presentation.ui.fragments.dialog.DialogV2Fragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.profile.data.OpenFrom
import com.peltaza.app.profile.data.ProfileNavigationEvent
import com.peltaza.app.profile.data.local.toSimpleUser
import com.peltaza.app.profile.data.ui.OpenMajorCrushAction
import com.peltaza.app.profile.data.ui.ReportDialogResultAction
import com.peltaza.app.profile.data.ui.UserThreadNavigationAction
import com.peltaza.app.profile.data.local.ProfileForShare
import com.peltaza.app.profile.data.report.ReportProfileFragment
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.profile.data.ui.ProfileNavigationObserver
import com.peltaza.app.settings.notifications.streamers.NotificationsStreamersFragment
import com.peltaza.app.streams.components.payment.presentation.PaymentAutomationFragment
import com.peltaza.app.streams.components.payment.presentation.PaymentAutomationViewModel
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.visible
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * The constructor is private, so a tag can only be set by the secondary constructors below. This
 * keeps classId and the runtime type of target in step, which every cast in onChanged depends on.
 */
class KashaActivityObserver private constructor(
    private val classId: Int,
    private val target: Any
): Observer<Any?> {
    /**
     * The tags run from 0 to 12. Tag 12 is reached through the else branch, so a new target type
     * needs a new tag and a new branch placed before else.
     */
    constructor(data: KashaActivity) : this(0, data)
    constructor(data: PhoneValidationFragment) : this(1, data)
    constructor(data: BaseStreamHostFragment)  : this(2, data)
    constructor(data: StreamHostFragment) : this(3, data)
    constructor(data: StreamViewerFragment) : this(4, data)
    constructor(data: FullScreenFinderFragment) : this(5, data)
    constructor(data: GalleryUploadStateHolder) : this(6, data)
    constructor(data: SpecialOfferBundleFragment) : this(7, data)
    constructor(data: FullScreenMutualDialogFragment) : this(8, data)
    constructor(data: DialogV2Fragment) : this(9, data)
    constructor(data: ProfileFragment) : this(10, data)
    constructor(data: NotificationsStreamersFragment) : this(11, data)
    constructor(data: PaymentAutomationFragment) : this(12, data)

    /**
     * A value of the wrong type makes a cast throw. Only the stream host branch (tag 2) and the
     * special offer branch (tag 7) cast to a nullable type; the other typed branches throw on
     * null.
     */
    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> (target as KashaActivity).onKashaChanged(value as Kasha)
            1 -> (target as PhoneValidationFragment).onPhoneValidationEvent(value as PhoneValidationEvent)
            2 -> {
                (target as BaseStreamHostFragment).apply {
                    // A null StreamInfo is logged and otherwise ignored.
                    val streamInfo: StreamInfo? = value as StreamInfo?
                    Timber.d("streamInfoLiveData called with $streamInfo")
                    if (streamInfo != null) {
                        onStreamInfoReady(streamInfo)

                        // The flag stays true for the fragment's lifetime. Later StreamInfo
                        // emissions therefore do not start a second collector of connectionState.
                        if (!subscribedToConnection) {
                            subscribedToConnection = true
                            // A connection state must hold for 7 seconds before it reaches
                            // ConnectionStateCollector, and repeated equal states are dropped. The
                            // collection runs in lifecycleScope, so it ends with that lifecycle.
                            connectionState.debounce(7_000L).distinctUntilChanged().onEach(
                                ConnectionStateCollector(this)
                            ).launchIn(lifecycleScope)
                        }
                    }
                }
            }
            3 -> {
                (target as StreamHostFragment).apply {
                    val users: List<LiveStreamUser> = value as List<LiveStreamUser>
                    // While versus is active the list is ignored and the top gifters view is
                    // hidden.
                    if (viewModel.versusInteractor.isVersusActive) {
                        topGifters?.visibility = View.GONE
                    } else {
                        topGifters?.visibility = View.VISIBLE
                        // An empty list returns from onChanged, so the adapter keeps whatever it
                        // showed before while the view stays visible.
                        if (users.isEmpty()) return
                        topGiftersAdapter.submitList(
                            users.map { GiftsViewModel.TopGifter.TopGifterItem(it) }
                        )
                    }
                }
            }
            4 -> (target as StreamViewerFragment).onBarGifts(value as List<GiftBarItem>)
            5 -> {
                // The cast only checks that the value is an AdState. requireActivity throws if the
                // fragment is not attached to an activity.
                value as AdState

                (target as FullScreenFinderFragment).apply {
                    requireActivity()
                }
            }
            6 -> {
                (target as GalleryUploadStateHolder).apply {
                    val state = value as GalleryUploadPhotosState
                    // Every upload state is pushed into the mediator, so anything observing
                    // uploadStateMediator sees each one.
                    uploadStateMediator.value = state
                }
            }
            7 -> {
                (target as SpecialOfferBundleFragment).apply {
                    val bundleHolder = value as SpecialBundleHolder?

                    if (bundleHolder == null) {
                        // A null holder logs the event and closes the dialog.
                        // dismissAllowingStateLoss still works after the instance state has been
                        // saved.
                        AnalyticsLogger.log("specialBundleHolder is null")
                        dismissAllowingStateLoss()
                    } else {
                        // The holder is stored on the fragment before the views are filled from
                        // it.
                        specialBundleHolder = bundleHolder

                        val originalBundle = bundleHolder.originalBundle
                        val specialOffer = bundleHolder.specialOffer
                        // Both coin amounts pass through formatThousands before they are placed
                        // into their string resources.
                        val originalText = formatThousands(originalBundle.amount)
                        btnContinue.text =
                            getString(R.string.special_offer_continue_with, originalText)
                        textDiscount.text = getString(
                            R.string.special_offer_discount,
                            specialOffer.specialOfferBundle?.discount
                        )
                        textOldPrice.text = specialOffer.specialOfferBundle?.oldPrice
                        // OR-ing the flag keeps the paint flags already set and adds
                        // strike-through. Running it again on a later emission changes nothing.
                        textOldPrice.paintFlags =
                            textOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        textSpecialPrice.text = specialOffer.priceStr
                        val specialText = formatThousands(specialOffer.amount)
                        textSpecialPriceCoins.text =
                            getString(R.string.special_offer_coins, specialText)

                        // The timer is nullable and is started only after all offer texts are set.
                        countdownTimer?.start()
                    }
                }
            }
            8 -> {
                val event = value as FullScreenMutualUiEvents
                (target as FullScreenMutualDialogFragment).apply {

                    when (event) {

                        is FullScreenMutualUiEvents.OnSuccessSendMessage -> {
                            // The in-app notification is built only when the mutual user is known.
                            // The fragment closes in either case.
                            val toUser = mutual?.mutualUser

                            if (toUser != null) {
                                val message = getString(R.string.message_sent)
                                // Each put can throw JSONException. If one does, the stack trace
                                // is printed and null is passed to addJsonObject.
                                val json = try {
                                    JSONObject().apply {
                                        put("type", "message_sent_success")
                                        put("m", message)
                                        put("deeplink", "thread")
                                        put("s", toUser.id)
                                        put("n", toUser.name)
                                        put("inappShow", true)
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    null
                                }
                                notificationCenter.addJsonObject(json)
                            }
                            closeFragment()
                        }
                        is FullScreenMutualUiEvents.OnErrorSendMessage -> {
                            // A failed send is reported to mutualTrackService with its error
                            // before the fragment closes.
                            mutualTrackService.trackError(event.error)
                            closeFragment()
                        }
                    }
                }
            }
            9 -> {
                (target as DialogV2Fragment).apply {
                    // The entire list becomes a single adapter item. For example, three profiles
                    // give a one-element list holding those three, and no profiles give an empty
                    // list.
                    val profiles = value as List<Any>
                    featuredProfilesAdapter.submitList(
                        if (profiles.isNotEmpty()) listOf(profiles) else emptyList()
                    )
                }
            }
            // The profile screen's case is its own observer.
            10 -> ProfileNavigationObserver(target as ProfileFragment).onChanged(value as ProfileNavigationEvent)
            // The value is ignored. Any emission shows the general error toast and, if the
            // activity implements Router, clears its fragment stack.
            11 -> {
                (target as NotificationsStreamersFragment).apply {
                    Toast.makeText(requireContext(), R.string.general_error, Toast.LENGTH_LONG).show()
                    (activity as? Router)?.clearStackFragment()
                }
            }
            else -> {
                (target as PaymentAutomationFragment).apply {
                    // This branch serves tag 12, the payment automation fragment. It handles the
                    // success and failure events shown here.
                    when (val event = value as PaymentAutomationViewModel.Event) {
                        is PaymentAutomationViewModel.Event.RewardClaimedSuccess -> {
                            listener?.onRewardClaimed()
                        }
                        is PaymentAutomationViewModel.Event.RewardClaimFailed -> {
                            // When the fragment has no context, no toast is shown.
                            context?.let {
                                // The nested error message is used when present; otherwise the
                                // general error string is shown.
                                val message = event.error?.error?.message ?: getString(R.string.general_error)
                                Toast.makeText(it, message, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            }
        }
    }
}
