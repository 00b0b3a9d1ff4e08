/*
 * Hosts the boost subscription flow in a container whose child screens follow a shared view model.
 * When the view is created, it registers a back handler and observes the screen and navigation
 * emitters, then calls loadBoost. Screen states replace the current child without a back stack
 * entry. Result screens are added on top with a back stack entry, so back first pops results and
 * then leaves the container. Navigation events also show or dismiss one billing loader dialog, or
 * close the container.
 */
package com.peltaza.app.boost.subscription.presentation.main

import com.peltaza.app.boost.subscription.presentation.handy.HandyRocketBoostFragment
import com.peltaza.app.boost.subscription.presentation.handy.result.HandyBoostResultFragment
import com.peltaza.app.boost.subscription.presentation.trial_purchase.BoostUpgradeFragment
import com.peltaza.app.boost.subscription.presentation.trial_purchase.SubBoostTrialSwitcherFragment
import org.jetbrains.anko.support.v4.withArguments
import android.view.Gravity
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.transition.Slide
import com.peltaza.app.R
import com.peltaza.app.boost.data.SubBoostScreen
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.payment.dialog.BillingLoaderDialog
import com.peltaza.app.ui.fragment.AsyncInflateFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BoostAsSubContainerFragment : AsyncInflateFragment(R.layout.fragment_boost_as_sub_container) {

    /**
     * Scoped to the host activity, so other fragments of that activity that get it the same way
     * share this instance.
     */
    val viewModel: BoostAsSubContainerViewModel by sharedViewModel()

    /**
     * Read once on first access; uses the default when the argument is absent or there are no
     * arguments.
     */
    private val pageViewContext: String by lazy {
        arguments?.getString("ARG_TAG_PAGE_VIEW_CONTEXT")
            ?: "pageview_promo_subBoost"
    }

    /**
     * Each back press pops one stacked child, such as a result screen. With an empty child stack
     * it disables itself first, or the activity's onBackPressed would dispatch back into this same
     * callback.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            when {
                childFragmentManager.backStackEntryCount > 0 -> {
                    childFragmentManager.popBackStackImmediate()
                }
                else -> {
                    isEnabled = false
                    activity?.onBackPressed()
                }
            }
        }
    }

    /**
     * One dialog instance lives as long as the fragment, so the isAdded check on show and the
     * dismiss on hide act on the same object.
     */
    private val billingLoader: BillingLoaderDialog = BillingLoaderDialog.newInstance(2, "NONE")

    override fun trackException(exception: Exception) {
        AnalyticsLogger.logException(exception)
    }

    /**
     * Slides out toward the end edge, which is resolved to left or right by layout direction; for
     * example, in right-to-left layouts END becomes LEFT. Without a context it falls back to
     * direction 0, left-to-right.
     */
    override fun getReturnTransition(): Any {
        val transition = Slide(
            Gravity.getAbsoluteGravity(
                Gravity.END,
                context?.resources?.configuration?.layoutDirection ?: 0
            )
        )
        this.view?.let { transition.addTarget(it) }
        return transition
    }

    override fun onViewCreated(view: View) {
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressedCallback)
        // Each screen state opens its own screen in place of the current one.
        viewModel.boostScreenEmitter.observe(viewLifecycleOwner, Observer { screen ->
            when (screen) {
                is SubBoostScreen.BoostPurchaseTrialV1 -> setFragment(
                    SubBoostTrialSwitcherFragment().withArguments("ARG_TAG_SCREEN" to screen))
                is SubBoostScreen.BoostUpgrade -> setFragment(
                    BoostUpgradeFragment().withArguments("ARG_TAG_SCREEN" to screen))
                is SubBoostScreen.HandyBoost -> setFragment(
                    HandyRocketBoostFragment().withArguments("ARG_TAG_SCREEN" to screen))
                else -> Unit
            }
        })
        viewModel.navigationEmitter.observe(viewLifecycleOwner, Observer {
            when (it) {
                BoostAsSubContainerViewModel.NavigationEvent.CloseFragment -> {
                    // Disabled before delegating, so the activity completes the back action
                    // instead of popping a child.
                    onBackPressedCallback.isEnabled = false
                    activity?.onBackPressed()
                }
                BoostAsSubContainerViewModel.NavigationEvent.ShowLoadingScreen -> {
                    // Keeps a repeated ShowLoadingScreen from showing the same dialog instance
                    // twice.
                    if (!billingLoader.isAdded) {
                        billingLoader.show(parentFragmentManager, "BillingLoaderDialog")
                    }
                }
                BoostAsSubContainerViewModel.NavigationEvent.HideLoadingScreen -> {
                    // Dismissing a loader that was never shown throws; the hide event must not crash.
                    runCatching { billingLoader.dismissAllowingStateLoss() }
                }
                // The viewers result always opens with type 3, count 0, no active boost and no
                // handy boost. Only the likes result passes event data.
                is BoostAsSubContainerViewModel.NavigationEvent.OpenViewersResult -> {
                    stackFragment(
                        HandyBoostResultFragment().withArguments(
                            "ARG_TAG_TYPE" to 3,
                            "ARG_TAG_RESULT_COUNT" to 0,
                            "ARG_TAG_IS_BOOST_ACTIVE" to false,
                            "ARG_TAG_HANDY_BOOST" to null
                        )
                    )
                }
                is BoostAsSubContainerViewModel.NavigationEvent.OpenLikesResult -> {
                    stackFragment(
                        HandyBoostResultFragment().withArguments(
                            "ARG_TAG_TYPE" to 1,
                            "ARG_TAG_RESULT_COUNT" to it.count,
                            "ARG_TAG_IS_BOOST_ACTIVE" to it.isBoostActive,
                            "ARG_TAG_HANDY_BOOST" to it.handyBoost
                        )
                    )
                }
            }
        })
        // Called after both observers are attached, so the first screen or close event has a
        // receiver.
        viewModel.loadBoost()
    }


    /**
     * Swaps the child without a back stack entry, so back never returns to an earlier screen
     * state; commitAllowingStateLoss lets a state that arrives after the state is saved still
     * commit.
     */
    fun setFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right
            )
            replace(
                R.id.fragmentContainer,
                fragment
            )
            commitAllowingStateLoss()
        }
    }

    /**
     * Adds over the current child and records a back stack entry named after the fragment class;
     * the back callback later pops it to reveal the screen beneath.
     */
    fun stackFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right
            )
            add(
                R.id.fragmentContainer,
                fragment
            )
            addToBackStack(fragment.javaClass.simpleName)
            commitAllowingStateLoss()
        }
    }
}
