package com.peltaza.app.instagram.presentation

import androidx.lifecycle.Observer
import androidx.transition.Fade
import com.peltaza.app.R
import com.peltaza.app.instagram.auth.InstagramAuthFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.skeleton.ViewPager2SkeletonAdapterRunnable
import com.peltaza.app.ui.visible

/**
 * The Instagram details screen's reaction to its view model's events. This is the
 * InstagramDetailsFragment case (7) of the R8-merged kasha/upsale/BaseUpsaleFragmentLambda5,
 * which stays out of the build as a merge over many other screens.
 */
class UiEventsObserver(private val fragment: InstagramDetailsFragment) : Observer<InstagramUIEvents> {
    override fun onChanged(event: InstagramUIEvents) {
        if (event is InstagramUIEvents.AuthSuccess) {
            fragment.authListener?.onAuthIstagramSuccess()
        } else if (event is InstagramUIEvents.AuthFailed) {
            fragment.authListener?.onAuthInstagramError()
        } else if (event is InstagramUIEvents.Error) {
            val bridge = fragment.viewModel.bridge
            val string = fragment.getString(R.string.instagram_failed_connected)
            bridge.showFailureInApp(string)
            // If the activity is not a Router, the failure message still shows but the
            // stack stays as it is.
            val router = fragment.activity as? Router
            router?.clearStackFragment()
        } else if (event is InstagramUIEvents.ShowAuth) {
            val authFragment = InstagramAuthFragment.newInstance(false, fragment.viewModel)
            authFragment.enterTransition = Fade(Fade.IN)
            authFragment.returnTransition = Fade(Fade.OUT)
            authFragment.exitTransition = Fade(Fade.OUT)
            val transaction = fragment.childFragmentManager.beginTransaction()
            // Added to the back stack so Back removes the auth screen.
            transaction.addToBackStack("InstagramAuthFragment")
            transaction.add(R.id.auth_instagram_cont, authFragment, "InstagramAuthFragment")
            transaction.commitAllowingStateLoss()
        } else if (event is InstagramUIEvents.HideAuth) {
            // Found by the same tag used on the add above.
            val authFragment = fragment.childFragmentManager.fragments
                .firstOrNull { it.tag == "InstagramAuthFragment" }
            if (authFragment != null) {
                val transaction = fragment.childFragmentManager.beginTransaction()
                transaction.remove(authFragment)
                transaction.commitAllowingStateLoss()
            }
        } else if (event is InstagramUIEvents.ShowAccountData) {
            fragment.displayName.text = event.displayName
            val skeleton = fragment.skeleton
            // The real adapter replaces the skeleton 600 ms later, after the list is submitted.
            skeleton.recycler.postDelayed(ViewPager2SkeletonAdapterRunnable(skeleton, fragment.adapter), 600L)
            fragment.adapter.submitList(event.images)
            // Indicators appear only for two or more images, so a single photo shows none.
            if (event.images.size >= 2) {
                fragment.indicators.createIndicators(fragment.adapter.itemCount, 0)
            }
            if (event.images.isEmpty()) {
                fragment.emptyPhotos.visible()
            } else {
                fragment.emptyPhotos.gone()
            }
            fragment.disconnectBtn.isEnabled = true
            fragment.updateEditProfile()
        }
    }
}
