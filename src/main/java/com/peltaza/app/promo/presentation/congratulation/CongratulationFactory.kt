/*
 * Turns a purchase verification result into the congratulation screen shown after a purchase.
 * getCongratulationScreenData first maps the response into one of three PurchaseCongratulation
 * models: a tutorial-style, a list-style or an upgrade-style one. It then wraps that model in a
 * matching fragment, with its arguments Bundle, listener and enter and exit animations, inside a
 * CongratulationData. The tutorial flag decides first, then whether the congratulation type is
 * empty. A null result, response or congratulation block yields null, so callers must handle
 * having no screen to show.
 */
package com.peltaza.app.promo.presentation.congratulation

import android.os.Bundle
import androidx.annotation.AnimRes
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.billing.core.data.model.BillingResult
import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.promo.data.congratulation.PurchaseCongratulation
import com.peltaza.app.promo.presentation.congratulation.daily.DailyPackPurchaseCongratulationFragment
import com.peltaza.app.promo.presentation.congratulation.simple.CongratulationFragmet
import com.peltaza.app.promo.presentation.congratulation.upgrade.CongratulationUpgradeFragment
import com.peltaza.app.billing.core.data.response.verification.PurchaseVerificationResponse

object CongratulationFactory {


    /**
     * Holds what a caller needs to show the screen: the ready fragment, its enter and exit
     * animation resources, and the model it was built from.
     */
    class CongratulationData(
        val fragment: Fragment,
        @AnimRes val enterAnimResId: Int,
        @AnimRes val exitAnimResId: Int,
        val congratulation: PurchaseCongratulation
    )

    @JvmStatic
    fun getCongratulationScreenData(
        result: BillingResult?, sku: String?,
        listener: CongratulationListener?
    ): CongratulationData? {
        /**
         * A missing result or response ends here with null, before sku or listener are used.
         */
        val data = (result?.response ?: return null)

        val procedTutorial = data.tutorial
        val responseCongratulation = data.congratulation

        /**
         * The tutorial flag wins over everything else: when true, the old screen is chosen even if
         * a type or features are present. bottomSheetType is null when no congratulation block
         * came back.
         */
        val congratulation: PurchaseCongratulation? = if (procedTutorial) {
            PurchaseCongratulation.OldCongratulation(
                bottomSheetType = responseCongratulation?.bottomSheetType
            )
        } else {
            when {
                // Without a tutorial and without a congratulation block the model is null, which
                // the final when turns into a null return.
                responseCongratulation == null -> null
                // An absent or empty type selects the list-style screen; any non-empty type, known
                // or not, goes to the upgrade branch.
                responseCongratulation.type.isNullOrEmpty() -> {
                    // new congrats screen with list
                    val list = arrayListOf<PurchaseCongratulation.Congratulation.ListItem>()
                    // A null features list leaves the item list empty.
                    responseCongratulation.features?.forEach {
                        val groupTitle = it.title
                        val groupDescription = it.description
                        // Each section contributes at most one header: two lines when title and
                        // description are both present, one line when only the title is, and none
                        // when the title is null, even if a description exists.
                        if (groupTitle != null && groupDescription != null) {
                            list.add(
                                PurchaseCongratulation.Congratulation.ListItem.TwoLineHeader(
                                    title = groupTitle,
                                    desc = groupDescription
                                )
                            )
                        } else if (groupTitle != null) {
                            list.add(
                                PurchaseCongratulation.Congratulation.ListItem.SingleLineHeader(
                                    text = groupTitle
                                )
                            )
                        }

                        // Features follow their section's header in order. For a section titled A
                        // with no description and features f1 and f2, the list becomes
                        // SingleLineHeader(A), Feature(f1), Feature(f2). A missing feature title
                        // becomes an empty string.
                        val action: (PurchaseVerificationResponse.Congratulation.FeatureSection.Feature) -> Unit =
                            { feature ->
                                list.add(
                                    PurchaseCongratulation.Congratulation.ListItem.Feature(
                                        iconResId = EndlessFeatures.getFeatureIcon(feature.type),
                                        backgroundResId = 0,
                                        title = feature.title.orEmpty(),
                                        countLabel = feature.countLabel,
                                        description = feature.desc
                                    )
                                )
                            }
                        it.list?.forEach(action)
                    }
                    PurchaseCongratulation.Congratulation(
                        title = responseCongratulation.title,
                        subTitle = responseCongratulation.subTitle,
                        listItems = list,
                        trackingKey = responseCongratulation.trackingKey,
                        bottomSheetType = responseCongratulation.bottomSheetType,
                        currentBundleKey = responseCongratulation.currentBundleKey
                    )
                }

                else -> {
                    // Unknown types fall back to the same purple header as trial.
                    val imageRes = when (responseCongratulation.type) {
                        "premium_plus" -> R.drawable.bg_sub_store_pink
                        "premium" -> R.drawable.bg_sub_store_orange
                        "trial" -> R.drawable.bg_sub_store_purple
                        else -> R.drawable.bg_sub_store_purple
                    }
                    // Both ends of the button gradient use the same colour resource.
                    val dailyNotificationAccentColorDark = R.color.color_accent
                    val dailyNotificationAccentColorLight = R.color.color_accent

                    // Section titles and descriptions are dropped here, and features from all
                    // sections are flattened into one list. When the response omits them,
                    // canUpgrade defaults to false and highlight to true.
                    val features = responseCongratulation.features
                        ?.flatMap { it.list.orEmpty() }
                        ?.map {
                            PurchaseCongratulation.CongratulationUpgrade.Feature(
                                it.type.orEmpty(),
                                it.title.orEmpty(),
                                it.countLabel,
                                it.desc,
                                it.canUpgrade ?: false,
                                it.highlight ?: true,
                                it.countLabelAfterUpgrade
                            )
                        }

                    // purchaseContext falls back to 13 when missing. upgradeAvailable is true only
                    // if at least one feature can upgrade; a null or empty feature list gives
                    // false.
                    PurchaseCongratulation.CongratulationUpgrade(
                        title = responseCongratulation.title.orEmpty(),
                        subTitle = responseCongratulation.subTitle.orEmpty(),
                        headerBackground = imageRes,
                        listItems = features.orEmpty(),
                        trackingKey = responseCongratulation.trackingKey,
                        buttonGradient = dailyNotificationAccentColorLight to dailyNotificationAccentColorDark,
                        bundle = responseCongratulation.bundle,
                        purchaseContext = responseCongratulation.purchaseContext ?: 13,
                        currentBundleKey = responseCongratulation.currentBundleKey,
                        upgradeAvailable = features?.any { it.canUpgrade } ?: false
                    )
                }
            }
        }

        /**
         * Each model type gets its own fragment and animations, and every fragment stores the
         * model under ARG_TAG_CONGRATULATIONS. The upgrade fragment receives no sku.
         */
        return when (congratulation) {
            is PurchaseCongratulation.OldCongratulation -> CongratulationData(
                CongratulationFragmet().apply {
                    arguments = Bundle().apply {
                        // The sku may be null here, since it is passed through unchecked.
                        putString("TAG_ARG_SKU", sku)
                        putParcelable("ARG_TAG_CONGRATULATIONS", congratulation)
                    }
                    // The listener is assigned as a plain property on the fragment instance, not
                    // put into the arguments Bundle.
                    this.listener = listener
                },
                R.anim.fade_in,
                R.anim.fade_out,
                congratulation
            )

            is PurchaseCongratulation.Congratulation -> CongratulationData(
                DailyPackPurchaseCongratulationFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("ARG_TAG_CONGRATULATIONS", congratulation)
                        // This sku goes under the key sku, not TAG_ARG_SKU as for the old screen.
                        putString("sku", sku)
                    }
                    this.listener = listener
                },
                R.anim.enter_from_bottom_300,
                R.anim.exit_to_bottom_300,
                congratulation
            )

            is PurchaseCongratulation.CongratulationUpgrade -> CongratulationData(
                CongratulationUpgradeFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("ARG_TAG_CONGRATULATIONS", congratulation)
                    }
                    this.listener = listener
                },
                R.anim.enter_from_bottom_300,
                R.anim.exit_to_bottom_300,
                congratulation
            )

            else -> null
        }
    }
}
