/*
 * Renders a purchase screen for bundle offers and turns bundle taps into purchase requests. Each
 * value the activity-shared view model holds is passed to this fragment's own view model. Each
 * screen that view model emits is drawn in two parts: first the close button, background, title
 * counter and security text, then one selectable view per bundle in the container. Selecting a
 * bundle updates the continue button and disclaimer text, and purchases go back through the shared
 * view model. The exit transition is chosen from the shared view model's state.
 */
package com.peltaza.app.kasha.dhorizontal

import android.animation.ValueAnimator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.IO
import com.peltaza.app.kasha.KashaViewModel
import com.peltaza.app.kasha.R
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.data.local.CloseBtnAppearance
import com.peltaza.app.kasha.dhorizontal.data.DHBundleContent
import com.peltaza.app.kasha.dhorizontal.data.DHContent
import com.peltaza.app.kasha.dhorizontal.data.DHDisclaimer
import com.peltaza.app.kasha.dhorizontal.data.DHScreen
import com.peltaza.app.kasha.util.kashaExitScale
import com.peltaza.app.kasha.util.kashaSlideFadeExit
import com.peltaza.app.kasha.widget.bundleviews.KashaMotionBundleView
import com.peltaza.app.kasha.widget.bundleviews.appereance.impl.AppearanceGreenSolidKashaDH
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.anko.withString
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.button.PulsingContinueButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

@Suppress("SameParameterValue")
class DoubleHorizontalFragment : Fragment() {
    companion object {
        const val TYPE = "horizontal"
    }

    /**
     * Scoped to this fragment, so it is recreated along with the fragment.
     */
    private val viewModel : DHViewModel by viewModels()
    /**
     * Koin shares this instance with the host activity and any other fragment asking for it, so
     * purchase, close and analytics calls reach one common handler.
     */
    private val activityViewModel : KashaViewModel by sharedViewModel()

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : android.os.Bundle?) : View? {
        return inflater.inflate(R.layout.fragment_kasha_double_horizontal, container, false)
    }

    override fun onViewCreated(view : View, savedInstanceState : android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "DoubleHorizontalFragment")
        // Observing with the view lifecycle owner stops updates once the view is destroyed, which
        // keeps requireView in the build methods from running without a view.
        viewModel.screenLiveData.observe(viewLifecycleOwner) { screen ->
            buildUi(screen)
        }
        // Every new holder value is handed to the screen view model; nothing here reads the holder
        // directly apart from the exit transition.
        activityViewModel.kashaHolder.observe(viewLifecycleOwner) {
            viewModel.proceedWithKasha(it)
        }
    }

    private fun buildUi(screen : DHScreen) {
        // Skips rendering when the fragment is detached or its view is gone, since the builders
        // below call requireView, which throws without a view.
        if (this.isAdded && viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            val content = screen.content
            buildContent(content)
            // The three lists are read by the same index as the bundle views, so each needs at
            // least as many entries as the container has children.
            buildBundleContent(screen.bundleList, screen.bundleContentList, screen.disclaimerList)
        }
    }

    private fun buildContent(content : DHContent) {
        buildCloseBtn(content.closeBtnAppearance)
        buildBackground(content.backgroundAppearance)
        buildTitle(content.textAppearance)
        // The security line is filled from the data bridge only when the content asks for it;
        // otherwise it is removed from layout.
        requireView().findViewById<TextView>(R.id.tvSecurity).let { text ->
            if (content.withSecurityText) {
                text.text = activityViewModel.kashaDataBridge.getSecuredText(text.context)
                text.visible()
            } else {
                text.gone()
            }
        }
    }

    private fun buildTitle(appearance : DHContent.TextAppearance) {
        val textTitle = requireView().findViewById<TextView>(R.id.tvTitle)
        requireView().findViewById<TextView>(R.id.tvSubtitle).text = appearance.subtitle
        // The counter value is fetched inside a coroutine, so the title is only made visible and
        // animated once that value is available.
        lifecycleScope.launchWhenCreated {
            val counter = activityViewModel.getCounter(appearance.count)
            val valueAnimator = ValueAnimator()
            textTitle.visible()
            val countFrom = counter.toInt()
            valueAnimator.setIntValues(countFrom)
            // Over 1200 ms each animation frame writes its current integer into the title as plain
            // text.
            valueAnimator.duration = 1200L
            valueAnimator.addUpdateListener {
                textTitle.text = (it.animatedValue as Int).toString()
            }
            valueAnimator.start()
        }
    }

    private fun buildBackground(appearance : DHContent.BackgroundAppearance) {
        requireView().findViewById<ImageView>(R.id.mainImage).let { image ->
            image.glide(appearance.imageUrl)
        }
    }

    private fun buildCloseBtn(appearance : CloseBtnAppearance) {
        val closeBtn = requireView().findViewById<ImageButton>(R.id.btnClose)
        val constraintLayout = requireView().findViewById<ConstraintLayout>(R.id.rootConstraint)
        closeBtn.alpha = appearance.closeBtnOpacity
        // Clones the live constraints so that only the close button's horizontal bias changes:
        // bias 0 pins it to the start edge, bias 1 to the end, and any gravity other than START
        // lands at the end.
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        if (appearance.gravity == Gravity.START) {
            constraintSet.setHorizontalBias(closeBtn.id, 0f)
        } else {
            constraintSet.setHorizontalBias(closeBtn.id, 1f)
        }
        constraintSet.applyTo(constraintLayout)
        // Shown at once only when skippable, not tied to purchase, and undelayed; otherwise hidden
        // until the delayed reveal below, if any.
        if (appearance.skippable && !appearance.showCloseWhenBuy && appearance.closeBtnDelay == 0L) closeBtn.visible() else closeBtn.gone()
        if (appearance.closeBtnDelay > 0) {
            // Runs in the view lifecycle scope, so the pending reveal is cancelled if the view is
            // destroyed first.
            viewLifecycleOwner.lifecycleScope.launch {
                // closeBtnDelay is in seconds
                val canShow = withContext(IO) {
                    // Converts seconds to milliseconds, e.g. a delay of 3 waits 3000 ms.
                    delay(appearance.closeBtnDelay * 1000L)
                    true
                }
                if (canShow) {
                    // Fades the button in across the root view instead of having it pop into
                    // place.
                    TransitionManager.beginDelayedTransition((requireView() as ViewGroup), Fade())
                    closeBtn.visible()
                }
            }
        }
        closeBtn.setOnClickListener {
            activityViewModel.analytics.trackClickClose()
            activityViewModel.proceedClose()
        }
    }

    private fun buildBundleContent(bundleList : List<Bundle>, bundleContentList : List<DHBundleContent>, disclaimerList : List<DHDisclaimer>) {
        val viewList = requireView().findViewById<LinearLayout>(R.id.bundleContainer).let { container ->
            updateParamsForBundles(container)
            val appearance = AppearanceGreenSolidKashaDH()
            // A tap on an already selected bundle buys it. A tap on an unselected one passes the
            // tapped view's id to every bundle view in the container.
            val selectListener = { v : View ->
                if (v.isSelected) {
                    (v as KashaMotionBundleView).let {
                        val bundle = it.bundle
                        activityViewModel.proceedPurchase(activityViewModel.analytics.purchaseContext, bundle)
                    }
                } else container.children.map { it as KashaMotionBundleView }
                    .forEach { current -> current.setSelected(v.id) }
            }
            // Every child is cast to the bundle view type, so any other child in the container
            // makes this throw.
            container.children.map { it as KashaMotionBundleView }
                .forEachIndexed { index, view ->
                    view.setAppearance(appearance)
                    view.setBundleContent(bundleList[index].trial, bundleContentList[index])
                    view.bundle = bundleList[index]
                    view.disclaimer = disclaimerList[index]
                    // Becoming selected is what refreshes the continue button and disclaimer for
                    // that bundle.
                    view.setSelectedListener {
                        if (it.isSelected) {
                            handleBundleSelect(view)
                        }
                    }
                    view.setOnClickListener {
                        selectListener(view)
                    }
                    // Trial bundles start selected and others start unselected; a missing bundle
                    // counts as not trial.
                    view.isSelected = view.bundle?.trial ?: false
                }
            container.children.filterIsInstance<KashaMotionBundleView>().toList()
        }
        // Select the trial bundle, otherwise the second one (or the first if there is only one)
        viewList.indexOfFirst { view -> view.bundle?.trial == true }.takeIf { index -> index != -1 }?.apply {
            viewList.getOrNull(this)?.isSelected = true
        } ?: run {
            // With three views and no trial the view at index 1 is selected; with one view
            // getOrElse falls back to index 0; with none nothing happens.
            viewList.getOrElse(1) { viewList.getOrNull(0) }?.isSelected = true
        }
    }

    private fun updateParamsForBundles(container : LinearLayout) {

    }

    private fun handleBundleSelect(view : KashaMotionBundleView) {
        // Selection callbacks can arrive after detachment, and requireView below would then throw.
        if (!isAdded) {
            return
        }
        activityViewModel.analytics.trackChoose(view.bundle)
        val button = requireView().findViewById<PulsingContinueButton>(R.id.btnAction)
        val termsButton = requireView().findViewById<TextView>(R.id.tvTerms)
        termsButton.setVisible(activityViewModel.kashaDataBridge.canShowDisclaimer())
        val bundleContent = view.bundleContent
        button.setText(bundleContent?.buttonTitle)
        val buttonSubtitle = bundleContent?.buttonSubtitle
        // A null or empty subtitle skips this call, leaving whatever secondary text the button
        // already shows.
        if (bundleContent != null && buttonSubtitle != null && buttonSubtitle.isNotEmpty()) {
            button.setTextSecondary(bundleContent.buttonSubtitle)
        }
        button.apply {
            setButtonColor(colorRes(com.peltaza.app.R.color.white))
            setTextColor(colorRes(com.peltaza.app.R.color.black))
            setTextSecondaryColor(colorRes(com.peltaza.app.R.color.black))
            setCorners(8f, true, true, true, true)
            // Pulses only when the flag is exactly true; null content or flag stops the pulse.
            if (bundleContent?.buttonPulse == true) {
                playPulsAnimation()
            } else {
                stopPulsAnimation()
            }
            // Registered again on every selection, so the action buys the bundle of the view that
            // triggered this call.
            onSingleClick {
                activityViewModel.proceedPurchase(activityViewModel.analytics.purchaseContext, view.bundle)
            }
        }
        termsButton.setOnClickListener {
            activityViewModel.onTermsClick()
        }
        val disclaimer = view.disclaimer
        // Without a disclaimer the terms text is left unchanged. When terms are hidden, a trial
        // bundle gets the trial duration and period price, and any other bundle gets only the
        // price. When terms are shown, the existing text stays.
        if (disclaimer == null) {
            return
        } else if (!disclaimer.showTerms && view.bundle?.trial == true) {
            termsButton.withString(com.peltaza.app.R.string.payment_policy_purchase_trial_bundle_disclaimer, arrayOf(disclaimer.trialDuration, disclaimer.periodPrice))
        } else if (!disclaimer.showTerms) {
            termsButton.withString(com.peltaza.app.R.string.payment_policy_purchase_bundle_disclaimer, arrayOf(disclaimer.periodPrice))
        }
    }

    override fun getEnterTransition() : Any? {
        return Fade()
    }

    override fun getExitTransition() : Any? {
        val openSettingsType = activityViewModel.openSettings?.type
        val showTransitions = activityViewModel.kashaHolder.value
        // No exit animation while a settings target is set. Otherwise a holder whose type is
        // non-empty exits with the scale animation, and an empty or missing type with the
        // slide-fade.
        return if (openSettingsType == null) if (showTransitions?.type?.isNotEmpty() == true) kashaExitScale else kashaSlideFadeExit else null
    }
}
