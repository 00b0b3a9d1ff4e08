/*
 * Builds the upsale screen from a Kasha config and publishes it through screenLiveData.
 * proceedWithKasha works off the main thread. It calls mapUpsaleContent for the title, feature
 * rows, theme and close-button settings, all chosen from the upsale's type and content. It then
 * picks one bundle and maps it to bundle content and a disclaimer. Everything goes out in a single
 * postValue, so observers get it on the main thread, and only the newest value survives if several
 * posts land before delivery.
 */
package com.peltaza.app.kasha.upsale

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.kasha.upsale.data.BaseUpsaleScreen
import com.peltaza.app.kasha.upsale.data.Feature
import com.peltaza.app.kasha.upsale.data.FeatureButDivider
import com.peltaza.app.kasha.upsale.data.UpsaleContent
import com.peltaza.app.kasha.upsale.data.map.mapToUpsaleContent
import com.peltaza.app.kasha.upsale.data.map.mapToUpsaleDisclaimer
import com.peltaza.app.kasha.upsale.ui.appearance.VioletBaseUpsaleAppearance
import com.peltaza.app.kasha.upsale.ui.appearance.WhiteBaseUpsaleAppearance
import com.peltaza.app.ui.adapters.delegate.DiffComparable
import kotlinx.coroutines.launch

class BaseUpsaleViewModel(app: Application) : BaseViewModel(app) {

    private val screenEmitter = MutableLiveData<BaseUpsaleScreen>()
    /**
     * Read-only view of screenEmitter; it holds no value until proceedWithKasha has posted one.
     */
    val screenLiveData = screenEmitter as LiveData<BaseUpsaleScreen>

    /**
     * The three feature rows, with no divider, shown for every upsale type other than netflix.
     */
    private fun createBaseFeaturesList(): List<DiffComparable> {
        return listOf(
                Feature(
                        iconRes = com.peltaza.app.kasha.R.drawable.ic_cancel,
                        title = getString(R.string.kasha_double_trial_upsale_easy_cancel_during_the_trial),
                        description = getString(R.string.kasha_double_trial_upsale_from_app_store_account_no_questions_asked)
                ),
                Feature(
                        iconRes = com.peltaza.app.kasha.R.drawable.ic_free,
                        title = getString(R.string.kasha_double_trial_upsale_no_hidden_fees),
                        description = getString(R.string.kasha_double_trial_upsale_it_s_actually_100_free_during_the_trial_period)
                ),
                Feature(
                        iconRes = com.peltaza.app.kasha.R.drawable.ic_smile,
                        title = getString(R.string.kasha_double_trial_upsale_just_try_it_out),
                        description = getString(R.string.kasha_double_trial_upsale_for_couple_of_days_and_then_make_up_your_mind)
                )
        )
    }

    /**
     * Four feature rows for the netflix type, with a FeatureButDivider between the third and
     * fourth. Typing the list as DiffComparable lets both row kinds share it.
     */
    private fun createNetflixFeaturesList(): List<DiffComparable> {
        return listOf(
                Feature(
                        iconRes = com.peltaza.app.kasha.R.drawable.ic_free,
                        title = getString(R.string.kahsa_upsale_netflix_item1_title),
                        description = getString(R.string.kahsa_upsale_netflix_item1_desc)
                ),
                Feature(
                        iconRes = com.peltaza.app.kasha.R.drawable.ic_bell,
                        title = getString(R.string.kahsa_upsale_netflix_item2_title),
                        description = getString(R.string.kahsa_upsale_netflix_item2_desc)
                ),
                Feature(
                        iconRes = com.peltaza.app.kasha.R.drawable.ic_heart,
                        title = getString(R.string.kahsa_upsale_netflix_item3_title),
                        description = getString(R.string.kahsa_upsale_netflix_item3_desc)
                ),
                FeatureButDivider(),
                Feature(
                        iconRes = com.peltaza.app.kasha.R.drawable.ic_smile,
                        title = getString(R.string.kahsa_upsale_netflix_item4_title),
                        description = getString(R.string.kahsa_upsale_netflix_item4_desc)
                )
        )
    }

    private fun mapUpsaleContent(kasha: Kasha): UpsaleContent {

        val upsale = kasha.upsale
        val content = upsale.content
        // Any exception while reading withSecurityText falls back to true, so the security text
        // shows unless the content reads as an explicit false.
        val isSecurity =
                kotlin.runCatching { content.get("withSecurityText").asBoolean }.getOrDefault(true)


        // The theme is chosen only by isNeedInfoWhiteTheme; the upsale type does not affect it.
        val appearance =
                if (kasha.isNeedInfoWhiteTheme()) WhiteBaseUpsaleAppearance() else VioletBaseUpsaleAppearance()
        // Exact string match; "netflix" switches the title and the feature list, and turns off the
        // upper-case button text.
        val isNetflix = upsale.type == "netflix"

        val title = getString(
                if (isNetflix) R.string.kahsa_upsale_netflix_title
                else R.string.kasha_double_trial_upsale_why_don_t_you_try_it_costs_you_nothing

        )

        val items =
                if (isNetflix) createNetflixFeaturesList() else createBaseFeaturesList()

        // The constructor takes only the display fields. The close-button settings are copied from
        // the upsale onto the built instance in apply.
        return UpsaleContent(
                title = title,
                featuresList = items,
                withSecurityText = isSecurity,
                appearance = appearance,
                btnUpperCase = !isNetflix
        ).apply {

            this.closeGravity = upsale.closeGravity
            this.skippable = upsale.skippable
            this.showCloseWhenBuy = upsale.showCloseWhenBuy

            this.closeBtnOpacity = upsale.closeBtnOpacity
            this.closeBtnDelay = upsale.closeBtnDelay

        }
    }

    /**
     * Each call launches a new coroutine in viewModelScope, which is cancelled when the ViewModel
     * is cleared. Repeated calls are not merged, so each one posts its own screen.
     */
    fun proceedWithKasha(kasha: Kasha) {

        viewModelScope.launch(IO) {

            val content = mapUpsaleContent(kasha)
            val kashaUpsale = kasha.upsale

            // Prefer the last trial bundle, then the first bundle, then an empty one
            val bundle = kashaUpsale.bundleList.lastOrNull { it.trial }
                ?: kashaUpsale.bundleList.firstOrNull() ?: Bundle()

            // The Bundle() fallback is mapped like any real bundle, so an empty bundleList still
            // produces a screen.
            val bundleContent = bundle.mapToUpsaleContent
            val disclaimer = bundle.mapToUpsaleDisclaimer

            // Exact string match on the same type field that mapUpsaleContent compares with
            // "netflix". A double-button upsale therefore always gets the base title, base
            // features and upper-case button text.
            val isDoubleButton = kashaUpsale.type == "upsaleDoubleButton"

            // postValue is required here because this runs on the IO dispatcher, and setValue may
            // only be called on the main thread.
            screenEmitter.postValue(
                    BaseUpsaleScreen(
                            content = content,
                            bundleContent = bundleContent,
                            disclaimer = disclaimer,
                            bundle = bundle,

                            showDoubleTrialButton = isDoubleButton
                    )
            )
        }


    }
}
