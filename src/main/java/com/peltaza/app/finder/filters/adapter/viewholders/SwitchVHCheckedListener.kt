/*
 * Handles switch toggles in one of two modes, chosen by the public constructor used. In filter
 * mode, the first toggle is passed to the filter listener and a shared flag then blocks later
 * ones. In trial-purchase mode, each toggle is tracked, a boost bundle is chosen, and the
 * fragment's disclaimer is updated.
 */
package com.peltaza.app.finder.filters.adapter.viewholders

import android.widget.CompoundButton
import com.peltaza.app.boost.data.BoostBundle
import com.peltaza.app.boost.data.SubBoostScreen
import com.peltaza.app.boost.subscription.presentation.trial_purchase.SubBoostTrialSwitcherFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.finder.filters.adapter.filteritems.SwitchFilterItem
import kotlin.jvm.internal.Ref

class SwitchVHCheckedListener : CompoundButton.OnCheckedChangeListener {

    /**
     * Every field is nullable because each mode fills only its own three fields and leaves the
     * rest null.
     */
    private val gotCheck: Ref.BooleanRef?
    private val switchViewHolder: SwitchVH?
    private val filterItem: SwitchFilterItem?
    private val fragment: SubBoostTrialSwitcherFragment?
    private val selectedBundleRef: Ref.ObjectRef<BoostBundle>?
    private val purchaseTrial: SubBoostScreen.BoostPurchaseTrialV1?

    constructor(
        gotCheck: Ref.BooleanRef,
        switchViewHolder: SwitchVH,
        filterItem: SwitchFilterItem
    ) : this(
        gotCheck = gotCheck,
        switchViewHolder = switchViewHolder,
        filterItem = filterItem,
        fragment = null,
        selectedBundleRef = null,
        purchaseTrial = null
    )

    constructor(
        fragment: SubBoostTrialSwitcherFragment,
        selectedBundleRef: Ref.ObjectRef<BoostBundle>,
        purchaseTrial: SubBoostScreen.BoostPurchaseTrialV1
    ) : this(
        gotCheck = null,
        switchViewHolder = null,
        filterItem = null,
        fragment = fragment,
        selectedBundleRef = selectedBundleRef,
        purchaseTrial = purchaseTrial
    )

    /**
     * Both public constructors delegate here, so all fields are assigned in one place.
     */
    private constructor(
        gotCheck: Ref.BooleanRef?,
        switchViewHolder: SwitchVH?,
        filterItem: SwitchFilterItem?,
        fragment: SubBoostTrialSwitcherFragment?,
        selectedBundleRef: Ref.ObjectRef<BoostBundle>?,
        purchaseTrial: SubBoostScreen.BoostPurchaseTrialV1?
    ) {
        this.gotCheck = gotCheck
        this.switchViewHolder = switchViewHolder
        this.filterItem = filterItem
        this.fragment = fragment
        this.selectedBundleRef = selectedBundleRef
        this.purchaseTrial = purchaseTrial
    }

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // A non-null fragment selects trial mode, and the filter fields are not read.
        if (fragment != null) {
            val selectedBundleRef = selectedBundleRef ?: return
            val purchaseTrial = purchaseTrial ?: return
            // The switch state goes out as JSON under the "switcher" key, with
            // TrackingRequestCallback handling the response.
            fragment.trackService.trackEvent(
                "click_subBoostSwitcher_choice",
                mapOf("switcher" to isChecked).toJson()
            ).enqueue(TrackingRequestCallback)
            // Checked picks trialBundle and unchecked picks bundle. The choice is written into the
            // shared ref so its holder sees it.
            selectedBundleRef.element = if (isChecked) purchaseTrial.trialBundle else purchaseTrial.bundle
            // If tvDisclaimer is null, the caption is not shown, but the bundle choice still
            // stands.
            fragment.tvDisclaimer?.text = selectedBundleRef.element.bundleCaption
            return
        }

        val gotCheck = gotCheck ?: return
        val switchViewHolder = switchViewHolder ?: return
        val filterItem = filterItem ?: return
        // Only while the shared flag is false is the change sent on. With the flag false,
        // switching on calls onSwitchChange(item, true) and sets the flag, so a later switch-off
        // is dropped.
        when (gotCheck.element) {
            false -> {
                switchViewHolder.eventListener.onSwitchChange(
                    filterItem,
                    isChecked
                )
                // Because the ref is shared, every listener given the same BooleanRef stops
                // forwarding from this point on.
                gotCheck.element = true
            }
        }
    }
}
