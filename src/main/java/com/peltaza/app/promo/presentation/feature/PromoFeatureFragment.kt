package com.peltaza.app.promo.presentation.feature

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import com.peltaza.app.navigation.helpers.DeepLinkStarter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.transition.Slide
import com.galmetia.design.system.AppTheme
import com.peltaza.app.bottomsheet.entity.ButtonData
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.remote.ApiService
import org.koin.android.ext.android.inject

class PromoFeatureFragment : BatyaFragment() {
    private val trackService: TrackService by inject()
    private val apiService: ApiService by inject()

    /**
     * Lazy, so arguments are read only after they are attached. It is null when the argument is
     * absent.
     */
    private val promoFeature by lazy {
        arguments?.getParcelable<PromoFeatureResponse>("ARG_TAG_PROMO_FEATURE")
    }

    private val analytics: Analytics by lazy {
        // The fallback keeps every event tagged with a non-null feature name.
        Analytics(trackService, apiService, promoFeature?.featureName ?: "emptyFeatureName")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Tracked before the null check, so the page view is recorded even if the screen closes at
        // once.
        analytics.trackWithData("pageview_newFeaturePromo", analytics.featureName)
        analytics.apiService.screenWasShown(analytics.featureName, "pageview_newFeaturePromo").enqueue(TrackingRequestCallback)
        // Tied to the view lifecycle, so the callback is removed when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressedCallback)

        // Without a promo there is nothing to draw: the screen closes and no view is returned.
        val promo = promoFeature ?: run {
            activity?.onBackPressed()
            return null
        }

        val onCloseClick: () -> Unit = {
            analytics.trackWithData("click_newFeaturePromo_close", analytics.featureName)
            activity?.onBackPressed()
        }

        // Closes the screen first, then opens the deep link if one is set.
        val onButtonClick: (ButtonData) -> Unit = { buttonData: ButtonData ->
            analytics.trackWithData("click_newFeaturePromo_continue", analytics.featureName)
            activity?.onBackPressed()
            buttonData.deepLink?.let { deepLink ->
                activity?.let { DeepLinkStarter.startDeepLink(it, deepLink) }
            }
        }

        return ComposeView(requireContext()).apply {
            // Frees the composition when the view tree's lifecycle is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme(false) {
                    Screen(promo, onCloseClick, onButtonClick)
                }
            }
        }
    }

    // Disables itself so the forwarded back press reaches the activity's default handling
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isEnabled = false
            activity?.onBackPressed()
        }
    }

    override fun getEnterTransition(): Any {
        // Slides from the end edge, resolved for layout direction, so right-to-left layouts slide
        // from the left.
        val transitionType = Slide(
            Gravity.getAbsoluteGravity(
                Gravity.END,
                context?.resources?.configuration?.layoutDirection ?: 0
            )
        )
        // The view is null before it is created. A transition with no target applies to all views.
        view?.let { transitionType.addTarget(it) }
        return transitionType
    }

    override fun getReturnTransition(): Any? {
        val transitionType = Slide(
            Gravity.getAbsoluteGravity(
                Gravity.END,
                context?.resources?.configuration?.layoutDirection ?: 0
            )
        )
        view?.let { transitionType.addTarget(it) }
        return transitionType
    }
}
