package com.peltaza.app.premium

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.asUri
import com.peltaza.app.common.utils.openAppNotificationSettings
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.me.PersonalizedPromoBinder
import com.peltaza.app.navigation.helpers.openFillingActivity
import com.peltaza.app.owner.PersonalizedPromo
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.doOnEnd
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class PremiumBenefitsFragment : Fragment() {
    private val trackService by inject<TrackService>()

    private val pageView = "premiumBenefits"

    // Deep link opened once the return transition has finished
    private var openDeepLinkOnEnd: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This runs on every view creation, so the page view is tracked again when the view is
        // recreated.
        trackService.trackEvent("pageview_$pageView").enqueue(TrackingRequestCallback)
        AnalyticsLogger.setCurrentScreen(activity, pageView)

        val premiumBenefitsViewModel by viewModel<PremiumBenefitsViewModel>()
        premiumBenefitsViewModel.uiStatesLiveData.observe(viewLifecycleOwner, Observer {
            // An error closes the screen either way. The toast appears only when there is text.
            if (it is NavigationState.Error) {
                it.text?.let { text ->
                    Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()
                }
                activity?.onBackPressed()
            } else if (it is NavigationState.Close) {
                activity?.onBackPressed()
            }
        })

        val viewPager2 = ViewPager2(requireContext())
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            val personalizedPromoBinder = PersonalizedPromoBinder(
                viewPager2,
                ::onPersonalizedPromoClick,
            )
            setContent {
                PremiumBenefitsScreen(
                    premiumBenefitsViewModel,
                    personalizedPromoBinder
                )
            }
        }
    }

    /**
     * Resolves END to a physical side for the current layout direction. A missing context falls
     * back to 0, which is left-to-right.
     */
    override fun getEnterTransition(): Any? = Slide(
        Gravity.getAbsoluteGravity(Gravity.END, context?.resources?.configuration?.layoutDirection ?: 0)
    ).apply {
        // If the view doesn't exist yet, no target is added.
        view?.let { addTarget(it) }
    }

    override fun getReturnTransition(): Any? = Slide(
        Gravity.getAbsoluteGravity(Gravity.END, context?.resources?.configuration?.layoutDirection ?: 0)
    ).apply {
        view?.let { addTarget(it) }
        // Invokes a deep link stored by a promo click. It stays null, and nothing happens, if no
        // promo deep link was chosen.
        doOnEnd {
            openDeepLinkOnEnd?.invoke()
        }
    }

    private fun onPersonalizedPromoClick(personalizedPromo: PersonalizedPromo) {
        val additionalInfo = mapOf(
            "actionType" to personalizedPromo.actionType,
            "deepLink" to personalizedPromo.deeplink,
        ).toJson()

        trackService.trackEvent("click_${pageView}_explore", additionalInfo).enqueue(TrackingRequestCallback)

        val router = activity as? Router
        val uri = personalizedPromo.deeplink?.asUri()

        if (uri != null && router != null) {
            activity?.onBackPressed()
            // Runs when the return transition started by the back press ends. The activity is
            // looked up again at that time rather than reusing the earlier reference.
            openDeepLinkOnEnd = { (activity as? Router)?.openDeepLink(uri) }
        } else {
            // Reached when the promo has no parsable deep link or the host isn't a Router. Unknown
            // action types do nothing.
            when (personalizedPromo.actionType) {
                "push" -> activity?.openAppNotificationSettings()
                "addPhoto" -> router?.stackFragment("EditProfileFragment", EditProfileFragment.newInstance(pageView))
                "completeProfile" -> router?.openFillingActivity(pageView)
            }
        }
    }
}
