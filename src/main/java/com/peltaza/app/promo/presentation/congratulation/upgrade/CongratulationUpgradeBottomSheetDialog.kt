package com.peltaza.app.promo.presentation.congratulation.upgrade

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.payment.offer.PromoOfferBundle
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.promo.presentation.congratulation.CongratulationAnalytics
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import com.peltaza.app.ui.compose.PeltazaTheme
import org.koin.android.ext.android.inject

/**
 * Shows the upgrade offer for one feature and starts the purchase. Missing bundle or feature key
 * closes it at once.
 */
class CongratulationUpgradeBottomSheetDialog : BaseBottomSheetDialog() {
    private val congratulationAnalytics: CongratulationAnalytics by inject()
    /**
     * The Compose content is also forced to the light theme via PeltazaTheme(false).
     */
    override val darkModeSupport: Boolean
        get() = false

    override fun createContentView(): View {
        val featureKey = arguments?.getString("ARG_TAG_FEATURE_KEY")
        val featureName = arguments?.getString("ARG_TAG_FEATURE_NAME") ?: ""
        val countLabelAfterUpgrade = arguments?.getString("ARG_TAG_FEATURE_COUNT_AFTER_UPGRADE") ?: ""
        // When arguments exist but lack the key, getInt gives 0. The fallback 13 applies only when
        // arguments is null.
        val purchaseContext = arguments?.getInt("ARG_TAG_PURCHASE_CONTEXT") ?: 13
        val bundle = arguments?.getParcelable<PromoOfferBundle>("ARG_TAG_BUNDLE")

        // Logged on every content creation, even when the arguments turn out invalid and the
        // dialog closes.
        congratulationAnalytics.trackEvent(
            "pageview_congratulationsUpgrade",
            mapOf(
                "bundle_key" to bundle?.key,
                "feature_name" to featureName,
            ).toJson(),
        )

        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the view tree lifecycle, so it does not outlive
            // the fragment's view.
            this.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            if (bundle != null && featureKey != null) {
                setContent {
                    PeltazaTheme(false) {
                        CongratulationUpgradeBottomSheetScreen(
                            featureKey,
                            featureName,
                            countLabelAfterUpgrade,
                            bundle,
                            { promoBundle ->
                                val bundleKey = promoBundle.key
                                // A bundle without a key, or a host activity that is not a Router,
                                // makes the click do nothing.
                                if (bundleKey != null) {
                                    (activity as? Router)?.buySubscribe(
                                        purchaseContext,
                                        OwnerPrefs.sharedPreferences.getLong("ownerId", -1L),
                                        bundleKey,
                                        object : IBillingListener {
                                            // Cancel and success both close the dialog. The
                                            // state-loss variant avoids a crash if billing answers
                                            // after state was saved.
                                            override fun onCancel() {
                                                congratulationAnalytics.trackEvent(
                                                    "bought_congratulationsUpgrade_cancel",
                                                    mapOf(
                                                        "bundle_key" to promoBundle.key,
                                                        "cancelReason" to "User cancel",
                                                    ).toJson(),
                                                )
                                                dismissAllowingStateLoss()
                                            }

                                            // A failure only logs and keeps the dialog open. The
                                            // reason is empty when any link of the error chain is
                                            // null.
                                            override fun onFailure(error: BillingError) {
                                                congratulationAnalytics.trackEvent(
                                                    "bought_congratulationsUpgrade_fail",
                                                    mapOf(
                                                        "bundle_key" to promoBundle.key,
                                                        "cancelReason" to (error.error?.error?.message ?: ""),
                                                    ).toJson(),
                                                )
                                            }

                                            override fun onSuccess(result: BillingResult?) {
                                                congratulationAnalytics.trackEvent(
                                                    "bought_congratulationsUpgrade",
                                                    mapOf(
                                                        "bundle_key" to promoBundle.key,
                                                    ).toJson(),
                                                )
                                                dismissAllowingStateLoss()
                                            }
                                        },
                                    )
                                }
                            },
                        )
                    }
                }
            } else {
                // The empty ComposeView is still returned.
                AnalyticsLogger.logException(Exception("Wrong arguments bundle = $bundle , featureKey = $featureKey"))
                dismissAllowingStateLoss()
            }
        }
    }
}
