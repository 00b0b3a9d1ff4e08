/*
 * Renders an upsale screen from a BaseUpsaleScreen model and sends the user's choices back to the
 * activity-wide KashaViewModel. Each kasha holder published by the shared view model is forwarded
 * to the fragment's own view model. Each screen it emits through screenLiveData goes to buildUi.
 * buildUi first applies the texts, colors, feature list and close button, then sets up the
 * purchase buttons and the terms line. The feature adapter and its two delegates are shared state:
 * the delegates get the current appearance before each list is submitted, and every click is
 * routed to the shared view model.
 */
package com.peltaza.app.kasha.upsale

import android.graphics.PorterDuff
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.IO
import com.peltaza.app.kasha.KashaViewModel
import com.peltaza.app.kasha.R
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.data.local.CloseBtnAppearance
import com.peltaza.app.kasha.upsale.adapter.FeatureAdapterDelegate
import com.peltaza.app.kasha.upsale.adapter.FeatureButDividerAdapterDelegate
import com.peltaza.app.kasha.upsale.data.BaseUpsaleScreen
import com.peltaza.app.kasha.upsale.data.UpsaleBundleContent
import com.peltaza.app.kasha.upsale.data.UpsaleContent
import com.peltaza.app.kasha.util.upsaleSimpleScaleIn
import com.peltaza.app.kasha.widget.BundlePulsingButton
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.adapters.delegate.DiffComparableCallback
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.createColorSelector
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.withString
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.button.PulsingContinueButton
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BaseUpsaleFragment : Fragment()
{
    /**
     * viewModels() scopes this view model to the fragment, while Koin's sharedViewModel gives the
     * instance owned by the hosting activity, which the other steps also use.
     */
    private val viewModel: BaseUpsaleViewModel by viewModels()

    private val activityViewModel: KashaViewModel by sharedViewModel()

    private val featureAdapterDelegate = FeatureAdapterDelegate()

    private val dividerAdapterDelegate = FeatureButDividerAdapterDelegate()

    /**
     * Holds mixed item types (Any), and each row is rendered by one of the two delegates. The
     * delegates are kept as fields so buildContent can push a new appearance into them later.
     */
    private val featureAdapter = DelegateAdapter<Any>(DiffComparableCallback).apply {
        addDelegate(featureAdapterDelegate)
        addDelegate(dividerAdapterDelegate)
    }

    /**
     * The view is inflated with attachToRoot false because the fragment manager adds it to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: android.os.Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_kasha_step_upsale_double_trial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "BaseUpsaleFragment")

        // Observing with viewLifecycleOwner removes the observers when the view is destroyed, and
        // a recreated view subscribes again. LiveData only delivers once the owner is started, so
        // the adapter below is already attached before the first buildUi call.
        viewModel.screenLiveData.observe(viewLifecycleOwner, Observer {
            buildUi(it)
        })

        // Screen updates come back only through screenLiveData, never directly from this callback.
        activityViewModel.kashaHolder.observe(viewLifecycleOwner, Observer {
            viewModel.proceedWithKasha(it)
        })

        view.findViewById<RecyclerView>(R.id.kashaFeatureList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = featureAdapter
        }
    }

    /**
     * Slides in from the end edge unless openSettings carries a type, in which case the shared
     * scale-in transition is used. getAbsoluteGravity turns END into a concrete side: in a
     * right-to-left layout it becomes LEFT. The fallback direction of 0 is left-to-right. If the
     * view does not exist yet, no target is added.
     */
    override fun getEnterTransition(): Any?
    {
        return if (activityViewModel.openSettings?.type == null)
        {
            val direction = context?.resources?.configuration?.layoutDirection ?: 0
            Slide(Gravity.getAbsoluteGravity(Gravity.END, direction))
                .also { view?.let { view -> it.addTarget(view) } }
        }
        else upsaleSimpleScaleIn
    }

    private fun buildUi(screen: BaseUpsaleScreen)
    {
        // Guards against emissions that arrive after the fragment has been detached or its view
        // torn down.
        if (isAdded && viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED)
        {
            buildContent(screen.bundle, screen.content)
            // Order matters here. buildBundleContent runs second, so its setAllCaps(false) on
            // btnTrial overrides content.btnUpperCase set in buildContent.
            buildBundleContent(screen)
        }
    }

    private fun buildContent(bundle: Bundle, content: UpsaleContent)
    {
        // Returns silently when there is no view, so nothing is partly built.
        val sceneRoot = this.view ?: return
        val upsaleAppearance = content.appearance
        // The appearance is set before submitList, so rows bound as a result of this submission
        // use the new colors.
        featureAdapterDelegate.setUpsaleAppearance(upsaleAppearance)
        dividerAdapterDelegate.setUpsaleAppearance(upsaleAppearance)
        buildCloseBtn(bundle, content.closeBtnAppearance)
        val tvScreenTitle = sceneRoot.findViewById<TextView>(R.id.tvScreenTitle)
        tvScreenTitle.text = content.title
        featureAdapter.submitList(content.featuresList)
        val btnClose = sceneRoot.findViewById<ImageButton>(R.id.btnClose)
        val tvSecurity = sceneRoot.findViewById<TextView>(R.id.tvSecurity)
        val btnTrial = sceneRoot.findViewById<PulsingContinueButton>(R.id.btnTrial)
        btnTrial.setAllCaps(content.btnUpperCase)
        val btnTerms = sceneRoot.findViewById<TextView>(R.id.btnTerms)
        val tvBottomLabel = sceneRoot.findViewById<TextView>(R.id.tvBottomLabel)

        if (content.withSecurityText) tvSecurity.visible() else tvSecurity.gone()
        // Visibility and text above are applied regardless of attachment; the color work below
        // needs a context, so it stops here when detached.
        if (context == null || !isAdded) return

        btnClose.setImageResource(upsaleAppearance.closeIconRes)
        btnTrial.apply {
            if (this@BaseUpsaleFragment.context != null)
            {
                setButtonColor(sceneRoot.colorRes(upsaleAppearance.actionButtonRes))
                // The right half is colored the same as the main color only when the button is in
                // split mode.
                if (getSplitMode()) setRightColor(sceneRoot.colorRes(upsaleAppearance.actionButtonRes))
                setPulseColor(sceneRoot.colorRes(upsaleAppearance.actionButtonRes))
            }

            setTextColor(sceneRoot.colorRes(upsaleAppearance.actionButtonTextColor))
        }
        btnTerms.setTextColor(sceneRoot.colorRes(upsaleAppearance.termsTextColor))
        tvScreenTitle.setTextColor(sceneRoot.colorRes(upsaleAppearance.mainTextColor))
        tvSecurity.setTextColor(sceneRoot.colorRes(upsaleAppearance.securityTextColor))
        // The selector is built from the same appearance. SRC_ATOP paints the tint over the
        // drawable's opaque pixels and keeps its transparency.
        TextViewCompat.setCompoundDrawableTintList(tvSecurity,
            createColorSelector(UpsaleColorSelectorInit(sceneRoot, upsaleAppearance)))
        TextViewCompat.setCompoundDrawableTintMode(tvSecurity, PorterDuff.Mode.SRC_ATOP)
        tvBottomLabel.setTextColor(sceneRoot.colorRes(upsaleAppearance.bottomLabelColor))
    }

    private fun buildBundleContent(screen: BaseUpsaleScreen)
    {
        val bundle = screen.bundle
        val bundleContent = screen.bundleContent
        val disclaimer = screen.disclaimer

        // This is the same btnTrial view that buildContent configured, looked up here with the
        // bundle-specific button type.
        val btnTrial = requireView().findViewById<BundlePulsingButton>(R.id.btnTrial)
        val btnTrialSecond = requireView().findViewById<MaterialButton>(R.id.btnTrialSecond)
        val tvBottomLabel = requireView().findViewById<TextView>(R.id.tvBottomLabel)
        val btnTerms = requireView().findViewById<TextView>(R.id.btnTerms)

        btnTrial.apply {
            // Gives a radius of 8 to all four corners.
            setCorners(8F, true, true, true, true)
            setAllCaps(false)
            this.bundle = bundle
        }

        // Both variants set the button appearance and the bottom label, and start the pulse when
        // requested. They differ only in the content type they accept.
        when (bundleContent)
        {
            is UpsaleBundleContent.SplitBtn ->
                buildSplitBtn(btnTrial, tvBottomLabel, bundleContent)
            is UpsaleBundleContent.MonoBtn ->
                buildMonoBtn(btnTrial, tvBottomLabel, bundleContent)
        }

        // The main button purchases the current bundle with the analytics purchase context. The
        // second button adds the "secondButton_continue" tag so the two can be told apart.
        btnTrial.setOnClickListener {
            activityViewModel.proceedPurchase(
                activityViewModel.analytics
                .purchaseContext, bundle)
        }

        if (screen.showDoubleTrialButton)
        {
            btnTrialSecond.setOnClickListener {
                activityViewModel.proceedPurchase(
                    activityViewModel.analytics
                    .purchaseContext, bundle, "secondButton_continue")
            }
            btnTrialSecond.visible()
        } else btnTrialSecond.gone()

        if (disclaimer.showTerms)
        {
            btnTerms.setOnClickListener {
                activityViewModel.onTermsClick()
            }
            // Trial bundles show a disclaimer with both the trial duration and the period price;
            // other bundles show only the price.
            if (bundle.trial)
                btnTerms.withString(com.peltaza.app.R.string.payment_policy_purchase_trial_bundle_disclaimer,
                    arrayOf(disclaimer.trialDuration, disclaimer.periodPrice))
            else
                btnTerms.withString(com.peltaza.app.R.string.payment_policy_purchase_bundle_disclaimer,
                    arrayOf(disclaimer.periodPrice))
        } else btnTerms.gone()
    }

    private fun buildSplitBtn(btnTrial: BundlePulsingButton,
                              bottomLabel: TextView,
                              btn: UpsaleBundleContent.SplitBtn)
    {
        btnTrial.appearance = btn.btnAppearance
        // An empty label hides the view instead of leaving a blank gap.
        if (btn.bottomLabel.isNotEmpty()) bottomLabel.apply {
            text = btn.bottomLabel
            visible()
        } else bottomLabel.gone()
        if (btn.pulse) btnTrial.playPulsAnimation()
    }

    private fun buildMonoBtn(btnTrial: BundlePulsingButton,
                             bottomLabel: TextView,
                             btn: UpsaleBundleContent.MonoBtn)
    {
        btnTrial.appearance = btn.btnAppearance
        // Same rule as the split variant: an empty label hides the view.
        if (btn.bottomLabel.isNotEmpty()) bottomLabel.apply {
            text = btn.bottomLabel
            visible()
        } else bottomLabel.gone()
        if (btn.pulse) btnTrial.playPulsAnimation()
    }

    private fun buildCloseBtn(bundle: Bundle, appearance: CloseBtnAppearance)
    {
        val closeBtn = requireView().findViewById<ImageButton>(R.id.btnClose)
        (closeBtn.layoutParams as FrameLayout.LayoutParams).gravity = appearance.gravity + Gravity.TOP
        closeBtn.alpha = appearance.closeBtnOpacity
        // The button is visible right away only when it is skippable with zero delay; otherwise it
        // starts hidden.
        if (appearance.skippable && appearance.closeBtnDelay == 0L) closeBtn.visible() else
            closeBtn.gone()
        // Reveal the close button once its configured delay has passed
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // The wait runs on the IO dispatcher, and the block returns skippable. A non-skippable
            // button therefore stays hidden whatever the delay, and with a zero delay a skippable
            // one is simply made visible again.
            val show = withContext(IO) {
                delay(appearance.closeBtnDelay)
                appearance.skippable
            }
            if (show)
            {
                // The fade animates the visibility change across the fragment's root, which is
                // cast to a ViewGroup.
                TransitionManager.beginDelayedTransition(requireView() as ViewGroup, Fade())
                closeBtn.visible()
            }
        }
        // onSingleClick is used for the close action. The close is tracked with the bundle key
        // before the shared view model handles it.
        closeBtn.onSingleClick {
            activityViewModel.analytics.trackClickClose(bundle.key)
            activityViewModel.proceedClose()
        }
    }

    companion object
    {
        const val DOUBLE_BUTTON = "upsaleDoubleButton"
        const val DOUBLE_HORIZONTAL = "double_horizontal_upsale"
        const val NETFLIX = "netflix"
    }
}
