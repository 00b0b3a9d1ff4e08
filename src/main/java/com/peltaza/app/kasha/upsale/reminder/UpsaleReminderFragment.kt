/*
 * Shows an upsale screen made of a page carousel, a close button and an action button, in either a
 * normal or a "rotten" mode. onViewCreated asks the local view model to prepare pager data from
 * the shared holder, and each pagerEvent then runs buildUi, which sets up the close button and the
 * pager. In normal mode the purchase controls show at once and the action button buys. In rotten
 * mode the button steps through the pages and buys only on the last one, while the page listener
 * shows the controls on page 2. The field closeDelay is set in buildContent and is later read by
 * the page listener and by changeCloseVisibility.
 */
package com.peltaza.app.kasha.upsale.reminder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.upperCase
import com.peltaza.app.kasha.KashaViewModel
import com.peltaza.app.kasha.R
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.upsale.adapter.UpsaleCorouselPagerAdapter
import com.peltaza.app.kasha.upsale.reminder.data.ReminderBundleContent
import com.peltaza.app.kasha.upsale.reminder.data.ReminderContent
import com.peltaza.app.kasha.upsale.reminder.data.ReminderDisclaimer
import com.peltaza.app.kasha.upsale.reminder.data.ReminderItem
import com.peltaza.app.kasha.upsale.reminder.data.ReminderScreen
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

class UpsaleReminderFragment : Fragment() {

    /**
     * Scoped to this fragment, whereas activityViewModel is shared with the host activity through
     * Koin and holds the data, analytics and navigation actions.
     */
    private val viewModel: UpsaleReminderViewModel by viewModels()

    private val activityViewModel: KashaViewModel by sharedViewModel()

    /**
     * Holds seconds, not milliseconds, because changeCloseVisibility multiplies it by 1000. A
     * value of zero lets the rotten page listener show the close button without waiting.
     */
    private var closeDelay = 0L

    private var actionBtn: PulsingContinueButton? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: android.os.Bundle?): View? {
        return inflater.inflate(R.layout.pager_upsale_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "UpsaleReminderFragment")

        // Data is prepared before pagerEvent is observed, and the observer is tied to
        // viewLifecycleOwner so it stops when the view is destroyed.
        viewModel.proceedDataForPager(activityViewModel.kashaHolder.value)

        actionBtn = requireView().findViewById(R.id.btnAction)
        // Sets a default label that buildViewPager then replaces with the bundle's button text in
        // normal mode.
        actionBtn?.setText(requireContext().getString(com.peltaza.app.R.string.next).upperCase().toString())

        viewModel.pagerEvent.observe(viewLifecycleOwner) { buildUi(it) }
    }

    override fun getEnterTransition(): Any? {
        // Uses the full scale-in animation only when openSettings has no type, and the simpler one
        // in every other case.
        return if (activityViewModel.openSettings?.type == null) upsaleScaleIn
        else upsaleSimpleScaleIn
    }

    private fun buildUi(screen: ReminderScreen) {
        // Skips building when the fragment is detached or its view is already destroyed, because
        // the code below calls requireView.
        if (!isAdded || viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) return

        buildContent(screen.isRotten, screen.content, screen.bundle)

        buildViewPager(
            screen.isRotten,
            screen.content.withSecurityText,
            screen.bundle,
            screen.bundleContent,
            screen.disclaimer,
            screen.pagerItems
        )
    }

    private fun buildContent(isRotten: Boolean, content: ReminderContent, bundle: Bundle) {
        val root = requireView().findViewById<ConstraintLayout>(R.id.constraint)
        val close = requireView().findViewById<View>(R.id.btnClose)
        close.onSingleClick {
            activityViewModel.analytics.trackClickClose(bundle.key)
            activityViewModel.proceedClose()
        }

        // Clones the current constraints, changes only the close button's horizontal bias and
        // applies them back. For example, closeGravity 1 gives bias 0 (left edge), and any other
        // value gives bias 1 (right edge).
        ConstraintSet().also {
            it.clone(root)

            if (content.closeGravity == 1) it.setHorizontalBias(close.id, 0f)
            else it.setHorizontalBias(close.id, 1f)
        }.applyTo(root)

        close.alpha = content.closeBtnOpacity
        // The button is always hidden here, because changeCloseVisibility acts only on a gone
        // button.
        close.gone()
        closeDelay = content.closeBtnDelay

        // In rotten mode the reveal is left to the page listener when page 2 is reached.
        if (!isRotten) {
            changeCloseVisibility()
        }
    }

    private fun buildViewPager(
        isRotten: Boolean,
        withSecurityText: Boolean,
        bundle: Bundle,
        bundleContent: ReminderBundleContent,
        disclaimer: ReminderDisclaimer,
        pagerItems: List<ReminderItem>
    ) {
        val close = requireView().findViewById<View>(R.id.btnClose)

        if (isRotten) {
            actionBtn?.setText(requireContext().getString(com.peltaza.app.R.string.next).upperCase().toString())
        } else {
            actionBtn?.setText(bundleContent.buttonText)
        }

        val indicators = requireView().findViewById<CircleIndicators>(R.id.circleIndicators)
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        val bottomLabel = requireView().findViewById<TextView>(R.id.tvBottomLabel)
        val terms = requireView().findViewById<TextView>(R.id.tvTerms)
        // The security text shows at once only in normal mode with withSecurityText set. In rotten
        // mode it stays hidden until page 2.
        val security = requireView().findViewById<TextView>(R.id.tvSecurity).also {
            it.text = activityViewModel.kashaDataBridge.getSecuredText(it.context)
            if (withSecurityText) {
                if (isRotten) it.gone()
                else it.visible()
            } else {
                it.gone()
            }
        }
        val showDisclaimer = activityViewModel.kashaDataBridge.canShowDisclaimer()
        val showTerms = activityViewModel.kashaDataBridge.canShowSubscriptionTerms()

        // Registered before the adapter is assigned on the next lines, so that setting the adapter
        // logs the first page as number 1.
        viewPager.addOnAdapterChangeListener { _: ViewPager, _: PagerAdapter?, _: PagerAdapter? ->
            activityViewModel.analytics.trackUpsalePagePV(dividerNumber = 1)
        }
        // Keeps every page in memory, so swiping back never rebuilds a page.
        viewPager.offscreenPageLimit = pagerItems.size
        viewPager.adapter = UpsaleCorouselPagerAdapter(pagerItems)
        indicators.withViewPager(viewPager)

        terms.onSingleClick {
            activityViewModel.onTermsClick()
        }
        // When disclaimer.showTerms is false, the terms text becomes a price disclaimer. The trial
        // string takes the trial duration and the period price, and the plain one takes only the
        // price.
        if (!disclaimer.showTerms) {
            if (bundle.trial) {
                terms.withString(
                    com.peltaza.app.R.string.payment_policy_purchase_trial_bundle_disclaimer,
                    arrayOf(disclaimer.trialDuration, disclaimer.periodPrice)
                )
            } else {
                terms.withString(
                    com.peltaza.app.R.string.payment_policy_purchase_bundle_disclaimer,
                    arrayOf(disclaimer.periodPrice)
                )
            }
        }
        // Uses invisible rather than gone, so the terms keep their layout space while hidden.
        if (showTerms) {
            if (isRotten) terms.invisible()
            else terms.visible()
        } else {
            terms.invisible()
        }

        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            // Both labels are upper-cased once, when the listener is created, rather than on each
            // page change.
            val tryString: CharSequence = bundleContent.buttonText.upperCase()
            val nextString: CharSequence = requireContext().getString(com.peltaza.app.R.string.next).upperCase()

            override fun onPageSelected(position: Int) {
                // In the rotten flow the purchase controls are revealed on page 2 only
                if (isRotten) {
                    // If the root view is missing or is not a ViewGroup, this return leaves
                    // onPageSelected early, so the page-view tracking at the end is also skipped.
                    TransitionManager.beginDelayedTransition(view as? ViewGroup ?: return)
                    // Positions start at zero, so position 2 is the third page and any other page
                    // restores the "next" state.
                    if (position == 2) {
                        actionBtn?.setText(tryString.toString())
                        if (bundleContent.pulse) {
                            actionBtn?.playPulsAnimation()
                        }
                        // With closeDelay 0 the close button fades in right away. Otherwise
                        // changeCloseVisibility below starts the delayed reveal, but only if the
                        // button is still gone.
                        if (close.visibility == View.GONE && closeDelay == 0L) {
                            TransitionManager.beginDelayedTransition(requireView() as ViewGroup, Fade())
                            close.visible()
                        }
                        // The label shows only if its text was set further down, which happens
                        // before any page can be selected.
                        if (showDisclaimer && !bottomLabel.text.isNullOrEmpty()) {
                            bottomLabel.visible()
                        } else {
                            bottomLabel.gone()
                        }
                        if (withSecurityText) security.visible()
                        if (showTerms) terms.visible()
                        changeCloseVisibility()
                    } else {
                        actionBtn?.setText(nextString.toString())
                        actionBtn?.stopPulsAnimation()
                        bottomLabel.gone()
                        terms.invisible()
                        if (withSecurityText) security.invisible()
                    }
                }

                // Page numbers are logged starting from one, so position 0 is logged as 1.
                activityViewModel.analytics.trackUpsalePagePV(dividerNumber = position + 1)
            }

        })

        // An empty label or a disabled disclaimer hides the label completely. In rotten mode it is
        // kept invisible until page 2.
        if (showDisclaimer && bundleContent.bottomLabel.isNotEmpty()) {
            bottomLabel.text = bundleContent.bottomLabel
            if (isRotten) bottomLabel.invisible()
        } else {
            bottomLabel.gone()
        }

        actionBtn?.setOnClickListener {
            if (isRotten) {
                // With four items lastIndex is 3. Pressing on pages 0 to 2 logs the click and
                // moves forward, and pressing on page 3 starts the purchase.
                if (viewPager.currentItem == pagerItems.lastIndex) {
                    activityViewModel.proceedPurchase(activityViewModel.analytics.purchaseContext, bundle)
                } else {
                    activityViewModel.analytics.trackUpsaleNextPageClick(dividerNumber = viewPager.currentItem + 1)
                    viewPager.toNextPage()
                }
            } else {
                activityViewModel.proceedPurchase(activityViewModel.analytics.purchaseContext, bundle)
            }
        }
        // In normal mode the pulse starts right away, whereas in rotten mode it waits for page 2.
        if (!isRotten && bundleContent.pulse) {
            actionBtn?.playPulsAnimation()
        }
    }

    private fun changeCloseVisibility() {
        val close = requireView().findViewById<View>(R.id.btnClose)
        if (close.isGone()) {
            // Reveal the close button once closeDelay seconds have passed
            viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                // Waits on the IO dispatcher and then returns true. For example, closeDelay 3
                // gives a wait of 3000 ms. The coroutine belongs to the view lifecycle, so it is
                // cancelled when the view is destroyed.
                val shouldShow = withContext(IO) {
                    delay(closeDelay * 1000)
                    true
                }
                if (shouldShow) {
                    TransitionManager.beginDelayedTransition(requireView() as ViewGroup, Fade())
                    close.visible()
                }
            }
        }
    }

    companion object {
        /**
         * String keys for the two screen types; neither is read inside this class.
         */
        const val TYPE_BASE = "upsale_reminder"
        const val TYPE_ROTTEN = "upsale_rotten"
    }

}
