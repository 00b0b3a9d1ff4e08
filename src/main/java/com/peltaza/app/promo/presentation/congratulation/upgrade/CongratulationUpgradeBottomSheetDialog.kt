/*
 * Shows a bottom sheet that congratulates the user on a feature, offers an upgrade bundle, and
 * starts the purchase through the hosting activity. createContentView reads the feature and offer
 * from the fragment arguments and logs a page view. It then either fills a ComposeView with
 * CongratulationUpgradeBottomSheetScreen or, when the bundle or feature key is missing, logs an
 * exception and dismisses. The screen only renders and reports the buy tap through onBuyBundle.
 * The dialog turns that tap into a Router.buySubscribe call and handles the billing listener by
 * logging analytics, dismissing on cancel or success.
 */
package com.peltaza.app.promo.presentation.congratulation.upgrade

import android.graphics.Color
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.billing.core.data.model.BillingError
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.payment.offer.PromoOfferBundle
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.promo.presentation.congratulation.CongratulationAnalytics
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import com.peltaza.app.ui.compose.PeltazaTextStyles
import com.peltaza.app.ui.compose.PeltazaTheme
import com.peltaza.app.ui.compose.PulsingContinueButtonCompose
import org.koin.android.ext.android.inject

class CongratulationUpgradeBottomSheetDialog : BaseBottomSheetDialog() {
    /**
     * Resolved lazily through Koin on first use; every analytics event in this sheet goes through
     * it.
     */
    private val congratulationAnalytics: CongratulationAnalytics by inject()
    /**
     * The Compose content is also forced to the light theme via PeltazaTheme(false).
     */
    override val darkModeSupport: Boolean
        get() = false

    /**
     * Builds the sheet content and always returns a ComposeView; when the arguments are invalid
     * that view stays empty and the dialog dismisses itself.
     */
    override fun createContentView(): View {
        val featureKey = arguments?.getString("ARG_TAG_FEATURE_KEY")
        val featureName = arguments?.getString("ARG_TAG_FEATURE_NAME") ?: ""
        val countLabelAfterUpgrade = arguments?.getString("ARG_TAG_FEATURE_COUNT_AFTER_UPGRADE") ?: ""
        // Bundle.getInt returns 0 for a missing key, so 13 applies only when the fragment has no
        // arguments at all.
        val purchaseContext = arguments?.getInt("ARG_TAG_PURCHASE_CONTEXT") ?: 13
        val bundle = arguments?.getParcelable<PromoOfferBundle>("ARG_TAG_BUNDLE")

        // Logged before the arguments are checked, so a page view is recorded even for a sheet
        // that is dismissed at once; in that case bundle_key may be null.
        congratulationAnalytics.trackEvent(
            "pageview_congratulationsUpgrade",
            mapOf(
                "bundle_key" to bundle?.key,
                "feature_name" to featureName,
            ).toJson(),
        )

        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the view tree's lifecycle, so it survives detach
            // and reattach but is released when that lifecycle is destroyed.
            this.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // The screen needs both values; featureName and the count label fall back to empty
            // strings instead.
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
                                // A bundle without a key is never bought, and the tap is also
                                // ignored when the host activity is not a Router. The owner id
                                // falls back to -1 when no id is stored.
                                if (bundleKey != null) {
                                    (activity as? Router)?.buySubscribe(
                                        purchaseContext,
                                        OwnerPrefs.sharedPreferences.getLong("ownerId", -1L),
                                        bundleKey,
                                        object : IBillingListener {
                                            // The user backed out of the purchase, so the cancel
                                            // is recorded with a fixed reason and the sheet
                                            // closes.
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

                                            // Only logs the failure, so the sheet stays open. The
                                            // reason becomes an empty string when any step of the
                                            // nested error chain is null.
                                            override fun onFailure(error: BillingError) {
                                                congratulationAnalytics.trackEvent(
                                                    "bought_congratulationsUpgrade_fail",
                                                    mapOf(
                                                        "bundle_key" to promoBundle.key,
                                                        "cancelReason" to (error.error?.error?.message ?: ""),
                                                    ).toJson(),
                                                )
                                            }

                                            // The result is not inspected; any success call logs
                                            // the purchase and closes the sheet.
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
                // No content is set, so the returned ComposeView stays blank while the dialog
                // dismisses itself.
                AnalyticsLogger.logException(Exception("Wrong arguments bundle = $bundle , featureKey = $featureKey"))
                dismissAllowingStateLoss()
            }
        }
    }
}

/**
 * Stateless layout for the sheet that stacks the icon, title, description, buy button and an
 * optional charging caption in a centred column. It takes all data as parameters and reports the
 * buy tap only through onBuyBundle, always passing the same bundle it received.
 */
@Composable
fun CongratulationUpgradeBottomSheetScreen(
    featureKey: String,
    featureName: String,
    countLabelAfterUpgrade: String,
    bundle: PromoOfferBundle,
    onBuyBundle: (PromoOfferBundle) -> Unit,
) = Column(
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.Top
) {
    // Shared horizontal inset for the texts and the button, so their edges line up.
    val buyButtonSizePaddingDp = 16.dp
    // For example, a count label of "10" and a feature name of "Folders" give "10 Folders"; an
    // empty label leaves just "Folders".
    val title = if (countLabelAfterUpgrade.isNotEmpty()) {
        "$countLabelAfterUpgrade $featureName"
    } else {
        featureName
    }

    // SrcIn keeps the icon's shape through its alpha but replaces its colors with the theme's
    // primary fill.
    EndlessFeatures.FeatureIcon(
        featureKey, modifier = Modifier
            .padding(top = 45.dp)
            .size(42.dp),
        colorFilter = ColorFilter.tint(
            LocalCommonColors.current.fill.primary,
            blendMode = BlendMode.SrcIn
        )
    )

    Text(
        text = stringResource(
            com.peltaza.app.R.string.congrat_upgrade_title, title
        ),
        color = LocalCommonColors.current.text.primary,
        style = MaterialTheme.typography.h2.copy(
            textAlign = TextAlign.Center
        ),
        modifier = Modifier.padding(
            start = buyButtonSizePaddingDp,
            top = 12.dp,
            end = buyButtonSizePaddingDp
        )
    )

    // The description is formatted with the bare feature name, not the count-prefixed title.
    Text(
        text = stringResource(
            com.peltaza.app.R.string.congrat_upgrade_description, featureName
        ),
        color = LocalCommonColors.current.text.primary,
        style = PeltazaTextStyles.getDescription(false).copy(
            textAlign = TextAlign.Center
        ),
        modifier = Modifier.padding(
            start = buyButtonSizePaddingDp,
            top = 8.dp,
            end = buyButtonSizePaddingDp
        )
    )

    // onUpdate configures the wrapped view directly. The equal start and end gradient colors give
    // a solid accent fill, all four corners get an 8f radius, and the text is black at size 17.
    PulsingContinueButtonCompose(
        text = stringResource(com.peltaza.app.R.string.common_got_it),
        modifier = Modifier.padding(
            horizontal = buyButtonSizePaddingDp,
            vertical = 24.dp
        ),
        onClick = { onBuyBundle(bundle) },
        onUpdate = { button ->
            button.setAnimateOnStart(true)
            button.setCorners(8.0f, true, true, true, true)
            button.setGradient(
                ContextCompat.getColor(
                    button.context,
                    com.peltaza.app.R.color.colorAccent
                ),
                ContextCompat.getColor(
                    button.context,
                    com.peltaza.app.R.color.colorAccent
                )
            )
            button.setTextStringResource(com.peltaza.app.R.string.continue_)
            button.setTextColor(Color.BLACK)
            button.setTextSize(17f)
            button.onSingleClick {
                onBuyBundle(bundle)
            }
        }
    )
    // The caption appears only when the bundle has content with a non-empty charging caption;
    // otherwise the column ends after the button's bottom padding.
    if (!bundle.content?.chargingCaption.isNullOrEmpty()) {
        Text(
            text = bundle.content!!.chargingCaption!!,
            style = PeltazaTextStyles.getDescription(false).copy(
                textAlign = TextAlign.Center,
                fontSize = 12.sp
            ),
            modifier = Modifier.padding(
                start = buyButtonSizePaddingDp,
                end = buyButtonSizePaddingDp,
                bottom = 24.dp
            )
        )
    }
}
