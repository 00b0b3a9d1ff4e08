/*
 * Shows a paged upsale screen for a gift bundle: on view creation it asks a screen-local view
 * model to build pager data from the shared activity view model's holders, then observes the
 * resulting GiftScreen and builds the close button, pager, indicator and text labels from it.
 * Selecting a page swaps the action button between a "next" label and the bundle's button text and
 * toggles the bottom label, security text and terms, and selecting index 2 also starts the delayed
 * reveal of the close button. The action button moves the pager forward until the last page, then
 * passes the bundle to the shared view model for purchase. closeDelay is written in buildContent
 * and read in changeCloseVisibility, so content must be built before pages change.
 */
package com.peltaza.app.kasha.upsale.gift

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.upperCase
import com.peltaza.app.kasha.KashaViewModel
import com.peltaza.app.kasha.R
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.upsale.adapter.UpsaleGiftPagerAdapter
import com.peltaza.app.kasha.upsale.gift.data.GiftBundleContent
import com.peltaza.app.kasha.upsale.gift.data.GiftContent
import com.peltaza.app.kasha.upsale.gift.data.GiftDisclaimer
import com.peltaza.app.kasha.upsale.gift.data.GiftItem
import com.peltaza.app.kasha.upsale.gift.data.GiftScreen
import com.peltaza.app.kasha.util.upsaleScaleIn
import com.peltaza.app.kasha.util.upsaleSimpleScaleIn
import com.peltaza.app.kasha.widget.toNextPage
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.isGone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.withString
import com.peltaza.app.ui.widget.button.PulsingContinueButton
import com.peltaza.app.ui.widget.indicator.CircleIndicators
import com.peltaza.app.ui.widget.indicator.withViewPager
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class UpsaleGiftFragment : Fragment() {
    companion object {
        const val TYPE = "upsale_gift"
    }

    private val viewModel by viewModels<UpsaleGiftViewModel>()

    /**
     * Delay in seconds before the close button appears; set from content in buildContent and
     * converted to milliseconds in changeCloseVisibility.
     */
    private var closeDelay = 0L

    private val activityViewModel by sharedViewModel<KashaViewModel>()
    private var actionBtn: PulsingContinueButton? = null

    override fun getEnterTransition(): Any? {
        // No openSettings or no type in it means the full scale-in transition; any set type gets
        // the simpler one.
        return if (activityViewModel.openSettings?.type == null) {
            upsaleScaleIn
        } else {
            upsaleSimpleScaleIn
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): View? = inflater.inflate(R.layout.pager_upsale_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "UpsaleGiftFragment")

        actionBtn = requireView().findViewById(R.id.btnAction)

        // The holders are read once here through .value, not observed, so this call uses whatever
        // they hold at view creation.
        viewModel.proceedDataForPager(
            activityViewModel.kashaHolder.value,
            activityViewModel.userHolder.value
        )
        viewModel.pagerEvent.observe(viewLifecycleOwner, Observer {
            buildUi(it)
        })
    }

    private fun buildUi(data: GiftScreen) {
        // Emissions can arrive after detach or view destruction, and the builders call
        // requireView, which would throw then.
        if (isAdded && viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            // Runs before buildPager so closeDelay and the hidden close button are in place before
            // any page listener can call changeCloseVisibility.
            buildContent(data.content, data.bundle)
            buildPager(
                data.content.withSecurityText,
                data.bundle,
                data.bundleContent,
                data.disclaimer,
                data.pagerItems
            )
        }
    }

    private fun buildContent(content: GiftContent, bundle: Bundle) {
        val constraintLayout = requireView().findViewById<ConstraintLayout>(R.id.constraint)
        val btnClose = requireView().findViewById<View>(R.id.btnClose)
        btnClose.onSingleClick {
            activityViewModel.analytics.trackClickClose(bundle.key)
            activityViewModel.proceedClose()
        }
        // Starting hidden is what arms the reveal, because changeCloseVisibility only acts while
        // the button is gone.
        btnClose.gone()
        closeDelay = content.closeBtnDelay

        val ui = ConstraintSet()
        ui.clone(constraintLayout)
        // A closeGravity of 1 pins the button to the start side (bias 0). Any other value pins it
        // to the end (bias 1). The set is cloned from the layout, edited, then applied back.
        if (content.closeGravity == 1) {
            ui.setHorizontalBias(btnClose.id, 0F)
        } else {
            ui.setHorizontalBias(btnClose.id, 1F)
        }
        ui.applyTo(constraintLayout)

        btnClose.alpha = content.closeBtnOpacity
    }

    private fun changeCloseVisibility() {
        val btnClose = requireView().findViewById<View>(R.id.btnClose)
        // Once the button is visible, selecting index 2 again starts no further wait.
        if (btnClose.isGone()) {
            // Tied to the view lifecycle, so the wait is cancelled if the view is destroyed first.
            viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                // Wait out the configured delay (in seconds) before revealing the close button
                val shouldShow = withContext(IO) {
                    // For example, closeDelay 3 waits 3000 ms, and 0 shows the button almost at
                    // once.
                    delay(closeDelay * 1000)
                    true
                }
                if (shouldShow) {
                    TransitionManager.beginDelayedTransition(
                        requireView() as ViewGroup, Fade()
                    )
                    btnClose.visible()
                }
            }
        }
    }

    private fun buildPager(
        shouldShowSecure: Boolean,
        bundle: Bundle,
        content: GiftBundleContent,
        disclaimer: GiftDisclaimer,
        pagerItems: List<GiftItem>
    ) {
        val circleIndicator = requireView().findViewById<CircleIndicators>(R.id.circleIndicators)
        val viewPagerCollections = requireView().findViewById<ViewPager>(R.id.viewPager)
        val tvBottomLabel = requireView().findViewById<TextView>(R.id.tvBottomLabel)
        val tvSecurity = requireView().findViewById<TextView>(R.id.tvSecurity)
        if (shouldShowSecure) {
            tvSecurity.text = activityViewModel.kashaDataBridge.getSecuredText(tvSecurity.context)
            tvSecurity.visible()
        } else {
            tvSecurity.gone()
        }

        // Added before the adapter is set, so assigning the adapter below logs page 1. The
        // page-change listener is not called for the initial page.
        viewPagerCollections.addOnAdapterChangeListener { viewPager, adapter, adapter1 ->
            activityViewModel.analytics.trackUpsalePagePV(1)
        }
        // Keeps every page attached; for example, 3 items give a limit of 3.
        viewPagerCollections.offscreenPageLimit = pagerItems.size
        viewPagerCollections.adapter = UpsaleGiftPagerAdapter(pagerItems)
        circleIndicator.withViewPager(viewPagerCollections)


        val tvTerms = requireView().findViewById<TextView>(R.id.tvTerms).apply {
            onSingleClick {
                activityViewModel.onTermsClick()
            }
        }

        // Disclaimer text is written only when showTerms is false; otherwise tvTerms keeps its
        // layout text. The trial form takes the trial duration and the period price, and the other
        // form takes only the period price.
        if (!disclaimer.showTerms) {
            if (bundle.trial) {
                tvTerms.withString(
                    com.peltaza.app.R.string.payment_policy_purchase_trial_bundle_disclaimer,
                    arrayOf(disclaimer.trialDuration, disclaimer.periodPrice)
                )
            } else {
                tvTerms.withString(
                    com.peltaza.app.R.string.payment_policy_purchase_bundle_disclaimer,
                    arrayOf(disclaimer.periodPrice)
                )
            }
        }

        // Both labels are computed once and reused on every page change.
        val tryString = content.buttonText.upperCase()
        val nextString = requireContext().getString(com.peltaza.app.R.string.next).upperCase()


        viewPagerCollections.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The view can be null if a page change fires after the view is destroyed; the
                // listener then does nothing.
                val layout = (this@UpsaleGiftFragment.view
                    ?: return) as? ViewGroup ?: return
                TransitionManager.beginDelayedTransition(layout, null)
                // Index 2 gets the bundle button text, the optional pulse, the labels, the terms
                // and the close reveal. Every other index restores "next" and hides them. tvTerms
                // is made invisible rather than gone, so it keeps its space.
                if (position == 2) {
                    actionBtn?.setText(tryString.toString())

                    if (content.pulse) actionBtn?.playPulsAnimation()

                    if (activityViewModel.kashaDataBridge.canShowDisclaimer() && content.bottomLabel.isNotEmpty()) {
                        tvBottomLabel.visible()
                    } else {
                        tvBottomLabel.gone()
                    }
                    if (shouldShowSecure) {
                        tvSecurity.visible()
                    }

                    if (activityViewModel.kashaDataBridge.canShowSubscriptionTerms()) {
                        tvTerms.visible()
                    }
                    changeCloseVisibility()
                } else {
                    actionBtn?.setText(nextString.toString())
                    actionBtn?.stopPulsAnimation()

                    tvBottomLabel.gone()
                    tvTerms.invisible()
                    if (shouldShowSecure) {
                        tvSecurity.gone()
                    }
                }
                // Position is zero-based, and +1 matches the 1 logged when the adapter is
                // attached.
                activityViewModel.analytics.trackUpsalePagePV(position + 1)
            }
        })

        // This sets the bottom label's only text and initial visibility; the page listener later
        // just shows or hides it under the same condition.
        if (activityViewModel.kashaDataBridge.canShowDisclaimer() && content.bottomLabel.isNotEmpty()) {
            tvBottomLabel.text = (content.bottomLabel)
            tvBottomLabel.visible()
        } else {
            tvBottomLabel.gone()
        }

        // Starts with the same "next" text that the page listener restores on pages other than
        // index 2.
        actionBtn?.setText(requireContext().getString(com.peltaza.app.R.string.next).upperCase().toString())
        actionBtn?.setOnClickListener {
            // With 3 items, clicks on pages 0 and 1 log 1 and 2 and advance. A click on page 2,
            // the last index, starts the purchase.
            if (viewPagerCollections.currentItem != pagerItems.lastIndex) {
                activityViewModel.analytics.trackUpsaleNextPageClick(viewPagerCollections.currentItem + 1)
                viewPagerCollections.toNextPage()
            } else {
                activityViewModel.proceedPurchase(activityViewModel.analytics.purchaseContext, bundle)
            }
        }
    }
}
