/*
 * Routes each change from an observed source to one of ten screen handlers, picked by an integer
 * id fixed when the observer is built. Each public constructor pairs one receiver type with its
 * id, and onChanged casts both the receiver and the incoming value back to the types that id
 * implies before acting. The two fields never change, so one instance always serves the same
 * screen. Because the primary constructor is private, ids come only from the constructors below.
 */
package com.peltaza.app.kasha.blur

import com.peltaza.app.globalsearch.presentation.map.GlobalSearchEventObserver
import android.net.Uri
import androidx.lifecycle.Observer
import com.peltaza.app.auth.data.AuthOnboardingEvent
import com.peltaza.app.auth.presentation.fragments.BaseAuthOnboardingFragment
import com.peltaza.app.feature.streams.CommentModeration
import com.peltaza.app.feature.streams.fragments.streamer.BaseStreamHostFragment
import com.peltaza.app.feature.streams.fragments.viewer.StreamViewerFragment
import com.peltaza.app.feature.streams.moderation.dialogs.streamer.StreamerCommentModerationDialogFragment
import com.peltaza.app.gifts.ui.VersusComboState
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchFragment
import com.peltaza.app.globalsearch.presentation.map.GlobalSearchMapViewModel
import com.peltaza.app.kasha.blur.data.BlurScreen
import com.peltaza.app.notificationcenter.ui.NotificationCenterFragment
import com.peltaza.app.notificationcenter.ui.screens.NotificationCenterUiState
import com.peltaza.app.presentation.ui.fragments.dialog.DialogV2Fragment
import com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette.RouletteFragment
import com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette.RouletteViewModel
import com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette.handle
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.ui.binders.ProfileInfoInterestsBinder
import com.peltaza.app.streams.components.payment.presentation.wire_method.WirePaymentMethodFragment
import com.peltaza.app.streams.components.payment.presentation.wire_method.WirePaymentMethodViewModel
import com.peltaza.app.ui.string
import org.jetbrains.anko.support.v4.withArguments

/**
 * Observer shared by several screens; [classId] selects which screen's handler
 * runs against [receiver].
 */
class BlurKashaFragmentObserver private constructor(
    @JvmField val classId: Int,
    @JvmField val receiver: Any
) : Observer<Any?> {

    /**
     * Each branch casts with as, so the emitted value must have the type its id expects. Ids 0, 3
     * and 4 cast to non-null types and need a non-null value. The others use nullable casts and
     * accept null.
     */
    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> {
                BlurKashaFragment.handleBlurScreen(receiver as BlurKashaFragment, value as BlurScreen)
            }
            // A new UiEventsObserver is built on every change, so nothing it holds carries over to
            // the next call.
            1 -> UiEventsObserver(receiver as BaseAuthOnboardingFragment).onChanged(value as AuthOnboardingEvent?)
            2 -> {
                val fragment = receiver as BaseStreamHostFragment
                // A null value matches no is-branch and falls through to else, doing nothing.
                when (val moderation = value as CommentModeration?) {
                    is CommentModeration.ShowStreamerCommentModerationDialog -> {
                        // The dialog is shown through the fragment's childFragmentManager, so it
                        // is skipped while the fragment is not added.
                        if (fragment.isAdded) {
                            StreamerCommentModerationDialogFragment()
                                .withArguments("ARG_TAG_COMMENT" to moderation.comment)
                                .show(fragment.childFragmentManager, "StreamerCommentModerationDialogFragment")
                        }
                    }
                    is CommentModeration.CommentModerationUnlockUI -> fragment.inputHelper.enableInput()
                    // blocking the UI and the block-info dialog need no handling here
                    else -> Unit
                }
            }
            3 -> com.peltaza.app.feature.streams.fragments.viewer.LeftComboObserver(receiver as StreamViewerFragment).onChanged(value as VersusComboState)
            // The map screen's events are handled by its own observer.
            4 -> GlobalSearchEventObserver(receiver as GlobalSearchFragment).onChanged(value as GlobalSearchMapViewModel.Event)
            5 -> {
                val fragment = receiver as NotificationCenterFragment
                // Null or any state other than OpenDeepLink is ignored here.
                val state = value as NotificationCenterUiState?
                if (state is NotificationCenterUiState.OpenDeepLink) {
                    // The link string is parsed into a Uri and handed to the fragment's navigation
                    // together with its current activity.
                    fragment.navigation.openDeepLink(fragment.activity, Uri.parse(state.link))
                }
            }
            6 -> {
                val fragment = receiver as DialogV2Fragment
                @Suppress("UNCHECKED_CAST")
                val list = value as List<Nothing>?
                fragment.aggregationsAdapter.submitList(list)
            }
            7 -> {
                // The roulette's events are handled by its own observer (RouletteObservers.kt).
                val fragment = receiver as RouletteFragment
                // handle(fragment) builds an observer on each change, and the event is forwarded
                // to it.
                fragment.viewModel.handle(fragment).onChanged(value as RouletteViewModel.Event?)
            }
            8 -> {
                val binder = receiver as ProfileInfoInterestsBinder
                val entity = value as FullProfileEntity?
                binder.bind(entity?.infoInterestsTag)
            }
            // Reached only with classId 9, from the WirePaymentMethodFragment constructor.
            else -> NavigationObserver(receiver as WirePaymentMethodFragment)
                .onChanged(value as WirePaymentMethodViewModel.Navigation?)
        }
    }

    /**
     * Each id here must match its branch in onChanged; changing one side alone sends values to the
     * wrong cast.
     */
    constructor(fragment: BaseAuthOnboardingFragment) : this(1, fragment)

    constructor(fragment: BaseStreamHostFragment) : this(2, fragment)

    constructor(fragment: StreamViewerFragment) : this(3, fragment)

    constructor(fragment: GlobalSearchFragment) : this(4, fragment)

    /**
     * Declaration order does not matter, only that each id stays unique.
     */
    constructor(fragment: BlurKashaFragment) : this(0, fragment)

    constructor(fragment: NotificationCenterFragment) : this(5, fragment)

    constructor(fragment: DialogV2Fragment) : this(6, fragment)

    constructor(fragment: RouletteFragment) : this(7, fragment)

    constructor(binder: ProfileInfoInterestsBinder) : this(8, binder)

    /**
     * Id 9 has no explicit branch and lands in else. Any new id without a branch would land there
     * too and be cast to WirePaymentMethodFragment.
     */
    constructor(fragment: WirePaymentMethodFragment) : this(9, fragment)
}
