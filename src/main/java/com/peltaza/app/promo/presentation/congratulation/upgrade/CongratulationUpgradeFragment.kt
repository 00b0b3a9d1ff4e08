/*
 * Shows a purchase congratulation in Compose. Its content comes from a LiveData that the
 * fragment's arguments fill once in onCreate, and other code may later overwrite that value with a
 * newer upgrade result. Each value the LiveData emits while the view is alive is tracked as a page
 * view and rebuilds the whole screen. Tapping an upgradable feature opens a bottom sheet in the
 * child fragment manager. The confirm callback tracks the click, tells the listener and leaves
 * through the activity's back handling.
 */
package com.peltaza.app.promo.presentation.congratulation.upgrade

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.peltaza.app.promo.data.congratulation.PurchaseCongratulation
import com.peltaza.app.promo.presentation.congratulation.CongratulationAnalytics
import com.peltaza.app.promo.presentation.congratulation.CongratulationListener
import com.peltaza.app.ui.compose.PeltazaTheme
import org.koin.android.ext.android.inject

/**
 * Purchase congratulation with the bought features; a feature that can be upgraded opens
 * [CongratulationUpgradeBottomSheetDialog]. A newer upgrade result is posted to
 * [congratulationLiveData] instead of stacking a second screen.
 */
class CongratulationUpgradeFragment : Fragment() {

    /**
     * Set by the host and may stay null; onGotIt then only tracks the click and goes back.
     */
    var listener: CongratulationListener? = null
    /**
     * Holds the congratulation the view renders. It belongs to the fragment instance rather than
     * its view, so it outlives view recreation.
     */
    val congratulationLiveData = MutableLiveData<PurchaseCongratulation.CongratulationUpgrade>()
    private val congratulationAnalytics: CongratulationAnalytics by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments fill the value only when nothing is set yet, so a value that is already
        // held wins over the argument.
        if (congratulationLiveData.value == null) {
            // A missing argument leaves the value null. The observer below then never fires, and
            // the ComposeView stays empty.
            arguments?.getParcelable<PurchaseCongratulation.CongratulationUpgrade>("ARG_TAG_CONGRATULATIONS")
                ?.let { congratulationLiveData.value = it }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Disposes the composition when the view's lifecycle owner is destroyed, the same
            // owner the observer below is bound to.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so a recreated view subscribes again and receives the
        // current value replayed. That replay tracks one more page view.
        congratulationLiveData.observe(viewLifecycleOwner) { congratulation ->
            congratulationAnalytics.trackCongratulationPageView(
                congratulation.currentBundleKey, congratulation.trackingKey, congratulation.upgradeAvailable
            )
            (view as ComposeView).setContent {
                PeltazaTheme {
                    // The feature tap handler receives both the congratulation and the tapped
                    // feature, which is the pair openUpgrade needs.
                    CongratulationUpgradeScreen(congratulation, ::openUpgrade) { onGotIt(congratulation) }
                }
            }
        }
    }

    private fun openUpgrade(
        congratulation: PurchaseCongratulation.CongratulationUpgrade,
        feature: PurchaseCongratulation.CongratulationUpgrade.Feature
    ) {
        // The dialog gets only plain fields of the feature and of the congratulation as arguments.
        // Each tap builds and shows a new dialog under the same tag.
        CongratulationUpgradeBottomSheetDialog().apply {
            arguments = bundleOf(
                "ARG_TAG_FEATURE_KEY" to feature.featureName,
                "ARG_TAG_FEATURE_NAME" to feature.title,
                "ARG_TAG_FEATURE_COUNT_AFTER_UPGRADE" to feature.countLabelAfterUpgrade,
                "ARG_TAG_PURCHASE_CONTEXT" to congratulation.purchaseContext,
                "ARG_TAG_BUNDLE" to congratulation.bundle
            )
        }.show(childFragmentManager, "CongratulationUpgradeBottomSheetDialog")
    }

    private fun onGotIt(congratulation: PurchaseCongratulation.CongratulationUpgrade) {
        // Tracking happens before the listener and the back press, so the click is recorded before
        // the fragment can be removed.
        congratulationAnalytics.trackClickGotIt(
            congratulation.currentBundleKey, congratulation.trackingKey, congratulation.upgradeAvailable
        )
        listener?.onGotIt()
        // Does nothing when the fragment is no longer attached to an activity.
        activity?.onBackPressed()
    }
}
