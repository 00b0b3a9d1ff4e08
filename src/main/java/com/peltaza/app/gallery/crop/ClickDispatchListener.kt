/*
 * Routes clicks from ten unrelated screens through one View.OnClickListener class. Each
 * constructor stores its argument as target along with a fixed integer kind. onClick switches on
 * that kind, casts target back to the matching type and runs that screen's action. The kind and
 * the target are set together and never change, so each cast matches the constructor that was
 * used.
 */
package com.peltaza.app.gallery.crop

import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.DialogFragment
import com.peltaza.app.auth.login.fragment.LoginFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.dialog.ui.featured.FeaturedProfilesFragment
import com.peltaza.app.feature.streams.fragments.VersusRematchDialog
import com.peltaza.app.gifts.ui.GiftsInfoBottomSheet
import com.peltaza.app.gifts.ui.fragments.MeGiftsFragment
import com.peltaza.app.navigation.helpers.selectTab
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.activities.thread.holders.IceHeaderHolder
import com.peltaza.app.presentation.ui.fragments.me.ideas.IdeasTabsFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeleteQuoteFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.promo.presentation.info.PromoInfoFragment
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

class ClickDispatchListener: View.OnClickListener {
    private val target: Any
    /**
     * Set to a value from 0 to 9 by the constructor, in no particular order, so a new constructor
     * needs an unused number and a matching branch in onClick.
     */
    private val kind: Int

    constructor(fragment: LoginFragment) {
        kind = 1
        target = fragment
    }

    constructor(fragment: FeaturedProfilesFragment) {
        kind = 2
        target = fragment
    }

    constructor(dialog: VersusRematchDialog) {
        kind = 3
        target = dialog
    }

    constructor(fragment: PhotoCropFragment) {
        kind = 0
        target = fragment
    }

    constructor(fragment: MeGiftsFragment) {
        kind = 4
        target = fragment
    }

    constructor(holder: IceHeaderHolder) {
        kind = 5
        target = holder
    }

    constructor(fragment: IdeasTabsFragment) {
        kind = 6
        target = fragment
    }

    constructor(fragment: DeleteQuoteFragment) {
        kind = 7
        target = fragment
    }

    constructor(fragment: PromoInfoFragment) {
        kind = 8
        target = fragment
    }

    constructor(dialog: TimePickerDialog) {
        kind = 9
        target = dialog
    }

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Makes the same selectPhoto call as the crop screen's checkbox, passing the
                // fragment's current photo and false.
                val fragment = target as PhotoCropFragment
                fragment.viewModel.selectPhoto(fragment.photo, false)
            }
            1 -> {
                val fragment = target as LoginFragment
                // requireActivity throws if the fragment is detached, while kind 2 skips the back
                // press when activity is null.
                fragment.requireActivity().onBackPressed()
            }
            2 -> {
                val fragment = target as FeaturedProfilesFragment
                val activity: ComponentActivity? = fragment.activity
                if (activity != null) {
                    activity.onBackPressed()
                }
            }
            3 -> {
                val dialog = target as VersusRematchDialog
                // The sheet is dismissed before the close event is sent, with a JSON body built
                // from result = VersusRematch.
                dialog.dismissAllowingStateLoss()
                dialog.trackingService.trackEvent(
                    "click_bottomSheetPromo_close",
                    mapOf<String?, Any?>(Pair("result", "VersusRematch")).toJson()
                ).enqueue(TrackingRequestCallback)
            }
            4 -> {
                val fragment = target as MeGiftsFragment
                // The event is tracked first, then a new GiftsInfoBottomSheet is created on every
                // click and shown in the child fragment manager.
                fragment.giftsViewModel.trackEvent("show_gifts_Me_info")
                val infoSheet: DialogFragment = GiftsInfoBottomSheet()
                val fragmentManager = fragment.childFragmentManager
                infoSheet.show(fragmentManager, "GiftsInfoBottomSheet")
            }
            5 -> {
                val holder = target as IceHeaderHolder
                // The !! throws a NullPointerException if the adapter has no listener set.
                holder.threadAdapter.mListener!!.onOpenProfile()
            }
            6 -> {
                val fragment = target as IdeasTabsFragment
                // The event is enqueued before the stack is cleared, and the cast to Router throws
                // if the fragment is detached or its host is not a Router.
                fragment.ideasTabsPresenter.trackService
                    .trackEvent("click_FeatureRequests_back")
                    .enqueue(TrackingRequestCallback)
                (fragment.activity as Router).clearStackFragment()
            }
            7 -> {
                val fragment = target as DeleteQuoteFragment
                fragment.trackService.trackEvent("click_deleteQuote_chance")
                    .enqueue(TrackingRequestCallback)
                // Both is checks make a detached fragment or a non-Router host skip the action
                // instead of throwing; the FINDER tab is selected before TAG_DELETE_FRAGMENTS is
                // cleared.
                val activity = fragment.activity
                if (activity is Router) {
                    selectTab(activity, TabControl.FINDER)
                }
                val currentActivity = fragment.activity
                if (currentActivity is Router) {
                    currentActivity.clearStackByName("TAG_DELETE_FRAGMENTS")
                }
            }
            8 -> {
                val fragment = target as PromoInfoFragment
                fragment.onCloseListener.invoke()
            }
            else -> {
                // Only kind 9 reaches this branch, because every other constructor sets a value
                // matched above.
                val dialog = target as TimePickerDialog
                dialog.setCurrentItemShowing(1, true, false, true)
                dialog.tryVibrate()
            }
        }
    }
}
