/*
 * Turns HandyBoostResultViewModel navigation events into calls on the hosting activity, which must
 * implement Router. The events cover showing a promo through the fragment's promo factory, opening
 * a thread or thread request, stacking the edit profile, profile or settings fragments, and
 * switching tabs. A tab switch needs the host to also be a MainRouter and is skipped otherwise. A
 * profile event without a user id does nothing.
 */
package com.peltaza.app.gallery

import android.os.Bundle
import androidx.lifecycle.Observer
import com.peltaza.app.boost.subscription.presentation.handy.result.HandyBoostResultFragment
import com.peltaza.app.boost.subscription.presentation.handy.result.HandyBoostResultViewModel
import com.peltaza.app.boost.subscription.presentation.handy.result.ProfileNavigationCallback
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.SettingsFragment
import com.peltaza.app.presentation.ui.routing.MainRouter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.ui.ProfileFragment

/**
 * The handy boost result screen's navigation (GalleryObserver's case 1).
 */
class NavigationObserver(private val fragment: HandyBoostResultFragment) : Observer<HandyBoostResultViewModel.Navigation> {

    override fun onChanged(navigation: HandyBoostResultViewModel.Navigation?) {
        // If the activity is null or is not a Router, the navigation event is dropped.
        val router = fragment.activity as? Router ?: return
        // Dispatches on the event type. Promo events pass their purchase context, page view
        // context, offer and trial listener straight through.
        when (navigation) {
            is HandyBoostResultViewModel.Navigation.OpenPromo -> fragment.promoFactory.showPromo(
                router,
                purchaseContext = navigation.purchaseContext,
                pageViewContext = navigation.pageViewContext,
                promoOffer = navigation.promo,
                onTrialListener = navigation.trialListener,
            )
            is HandyBoostResultViewModel.Navigation.OpenThread -> router.openThread(navigation.user, navigation.pageView)
            is HandyBoostResultViewModel.Navigation.OpenThreadRequest -> router.openThreadRequest(navigation.user, navigation.pageView)
            is HandyBoostResultViewModel.Navigation.OpenEditProfile -> router.stackFragment("EditProfileFragment", EditProfileFragment.newInstance(navigation.pageView, null))
            is HandyBoostResultViewModel.Navigation.OpenFinder -> (router as? MainRouter)?.selectTab(TabControl.FINDER)
            is HandyBoostResultViewModel.Navigation.OpenUserMe -> (router as? MainRouter)?.selectTab(TabControl.ME)
            is HandyBoostResultViewModel.Navigation.OpenProfile -> navigation.event?.user?.id?.let { id ->
                val profileConfig = OpenProfileData(userId = id, pageViewContext = navigation.pageView, eventId = navigation.event.itemId)
                // The profile opens with the event's itemId as eventId. The
                // ProfileNavigationCallback holds this fragment and the event. For example, an
                // event whose user has id 42 stacks the profile of user 42.
                router.stackFragment(ProfileFragment.newInstance(profileConfig, ProfileNavigationCallback(fragment, navigation)))
            }
            is HandyBoostResultViewModel.Navigation.OpenSettings -> router.stackFragment(SettingsFragment().apply {
                arguments = Bundle().apply {
                    // Settings opened from here always get logout = false.
                    putBoolean("logout", false)
                }
            })
            // A null event is accepted and ignored.
            null -> Unit
        }
    }
}
