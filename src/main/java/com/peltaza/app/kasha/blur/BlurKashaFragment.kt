/*
 * Builds a purchase screen with a title carrying an animated counter, an image, optional security
 * text, a close button, a purchase button and terms text. Each value of the activity-shared
 * KashaViewModel's kashaHolder is forwarded to the fragment-scoped BlurViewModel through
 * proceedWithKasha, and every BlurScreen that screenLiveData emits rebuilds the views through
 * buildUi. buildUi fills the main content first and the buttons second. Purchase, terms and close
 * clicks all go back to the shared view model, whose openSettings and kashaHolder state also
 * decide the exit animation.
 */
package com.peltaza.app.kasha.blur

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.kasha.KashaViewModel
import com.peltaza.app.kasha.R
import com.peltaza.app.kasha.blur.data.BlurBundleContent
import com.peltaza.app.kasha.blur.data.BlurContent
import com.peltaza.app.kasha.blur.data.BlurDisclaimer
import com.peltaza.app.kasha.blur.data.BlurScreen
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.data.local.CloseBtnAppearance
import com.peltaza.app.kasha.util.kashaExitScale
import com.peltaza.app.kasha.util.kashaSlideFadeExit
import com.peltaza.app.kasha.widget.BundlePulsingButton
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.isLowScreenHeight
import com.peltaza.app.ui.pxToDp
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.withString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BlurKashaFragment : Fragment() {

    companion object {
        const val TYPE = "blurs"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_kasha_blur, container, false)
    }

    /**
     * viewModel belongs to this fragment alone, while activityViewModel comes from Koin's
     * sharedViewModel, so it is the same instance that other fragments of the hosting activity
     * see.
     */
    private val viewModel: BlurViewModel by viewModels()
    private val activityViewModel: KashaViewModel by sharedViewModel()

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "BlurKashaFragment")
        // Both observers use viewLifecycleOwner, so they detach when the view is destroyed and are
        // attached again when a new view is created.
        viewModel.screenLiveData.observe(viewLifecycleOwner) {
            buildUi(it)
        }
        // Every new holder value is passed to the fragment's view model, which may emit a new
        // screen and so run buildUi again.
        activityViewModel.kashaHolder.observe(viewLifecycleOwner) {
            viewModel.proceedWithKasha(it)
        }
    }

    override fun getEnterTransition(): Any? = Fade()

    /**
     * Returns null when openSettings has a type. Otherwise it returns kashaExitScale when the
     * current holder has a non-empty type, and kashaSlideFadeExit when the holder is null or its
     * type is null or empty.
     */
    override fun getExitTransition(): Any? {
        val type = activityViewModel.openSettings?.type
        val fromKasha = activityViewModel.kashaHolder.value
        return when {
            type == null -> when {
                fromKasha != null && !fromKasha.type.isNullOrEmpty() -> kashaExitScale
                else -> kashaSlideFadeExit
            }
            else -> null
        }
    }

    private fun buildUi(data: BlurScreen) {
        // Guards against a late emission when the fragment is detached or its view is destroyed,
        // because the builders below call requireView.
        if (!isAdded) return
        if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        buildMainContent(data.content)
        buildButtonContent(data.bundle, data.bundleContent, data.disclaimer)
    }

    private fun buildButtonContent(
        bundle: Bundle,
        data: BlurBundleContent,
        disclaimer: BlurDisclaimer
    ) {
        val btn: BundlePulsingButton = requireView().findViewById(R.id.btnContinue)
        val btnTerms: TextView = requireView().findViewById(R.id.btnTerms)
        val tvBottomLabel: TextView = requireView().findViewById(R.id.tvBottomLabel)

        // The click handler reads the bundle back from the clicked view instead of the bundle
        // parameter, so it must be set on the button here.
        btn.bundle = bundle

        when (data) {
            is BlurBundleContent.SplitBtn -> {
                buildSplitBtn(btn, tvBottomLabel, data)
            }
            is BlurBundleContent.MonoBtn -> {
                buildMonoBtn(btn, tvBottomLabel, data)
            }
        }

        btn.onSingleClick {
            with(activityViewModel) {
                proceedPurchase(activityViewModel.analytics.purchaseContext, (it as BundlePulsingButton).bundle)
            }
        }
        // The terms text is replaced only when the bridge allows it and the disclaimer's showTerms
        // is false; otherwise btnTerms keeps its current text. A trial bundle formats both
        // trialDuration and periodPrice, and any other bundle formats periodPrice alone.
        if (activityViewModel.kashaDataBridge.canShowSubscriptionTerms() && !disclaimer.showTerms) {
            if (bundle.trial) {
                btnTerms.withString(
                    com.peltaza.app.R.string.payment_policy_purchase_trial_bundle_disclaimer,
                    arrayOf(disclaimer.trialDuration, disclaimer.periodPrice)
                )
            } else {
                btnTerms.withString(
                    com.peltaza.app.R.string.payment_policy_purchase_bundle_disclaimer,
                    arrayOf(disclaimer.periodPrice)
                )
            }
        }
        btnTerms.setOnClickListener {
            activityViewModel.onTermsClick()
        }
    }

    private fun buildSplitBtn(
        btn: BundlePulsingButton,
        tvBottomLabel: TextView,
        data: BlurBundleContent.SplitBtn
    ) {
        btn.appearance = data.btnAppearance
        // The split variant shows the label whenever it is non-empty, while the mono variant below
        // also needs canShowDisclaimer.
        if (data.bottomLabel.isNotEmpty()) {
            tvBottomLabel.text = data.bottomLabel
            tvBottomLabel.visible()
        } else {
            tvBottomLabel.gone()
        }
        if (data.pulse) {
            btn.playPulsAnimation()
        }
    }

    private fun buildMonoBtn(
        btn: BundlePulsingButton,
        tvBottomLabel: TextView,
        data: BlurBundleContent.MonoBtn
    ) {
        btn.appearance = data.btnAppearance
        if (activityViewModel.kashaDataBridge.canShowDisclaimer() && data.bottomLabel.isNotEmpty()) {
            tvBottomLabel.text = data.bottomLabel
            tvBottomLabel.visible()
        } else {
            tvBottomLabel.gone()
        }
        if (data.pulse) {
            btn.playPulsAnimation()
        }
    }

    private fun buildMainContent(content: BlurContent) {
        val tvTitle: TextView = requireView().findViewById(R.id.tvTitle)
        val btnClose: ImageButton = requireView().findViewById(R.id.btnClose)
        val tvDisc: TextView = requireView().findViewById(R.id.tvDisc)
        val ivImage: ImageView = requireView().findViewById(R.id.ivAvatars)

        // Shrinks the logo and title before the title text is set.
        adjustContentForLowHeightDevices()

        with(content) {
            buildCloseBtn(btnClose, closeBtnAppearance)
            buildTitle(tvTitle, usersCount, title)
            buildImage(ivImage, imageUrl)
            buildSecurity(tvDisc, withSecurityText)
        }
    }

    private fun adjustContentForLowHeightDevices() {
        val context = context
        if (context != null && context.isLowScreenHeight()) {
            val root = view
            val logo = root?.findViewById<ImageView>(R.id.ivLogo)
            val title = view?.findViewById<TextView>(R.id.tvTitle)
            val params = logo?.layoutParams
            if (logo != null && params != null) {
                // Scales the logo's layout size to 60 percent, so a 100 by 50 px logo becomes 60
                // by 30.
                params.height = (params.height * 0.6).toInt()
                params.width = (params.width * 0.6).toInt()
                logo.layoutParams = params
            }
            title?.let {
                // textSize is read in pixels and cut to three quarters, for example 40 to 30, then
                // converted with pxToDp before being set back.
                it.textSize = pxToDp(it.context, (it.textSize * 0.75).toInt()).toFloat()
            }
        }
    }

    private fun buildSecurity(view: TextView, enable: Boolean) {
        if (enable) {
            view.text = activityViewModel.kashaDataBridge.getSecuredText(view.context)
            view.visible()
        } else {
            view.gone()
        }
    }

    private fun buildTitle(view: TextView, usersCount: Int, title: String) {
        // The title is appended after a %s placeholder, which each animation frame fills with the
        // current counter value.
        val format = "%s $title"
        // Runs on the fragment's lifecycleScope, so the counter is fetched and animated inside a
        // coroutine that starts once the fragment is at least created.
        lifecycleScope.launchWhenCreated {
            val counter = activityViewModel.getCounter(usersCount)
            val animator = ValueAnimator()
            // With a single value the animator gets only its end value, and it reaches counter
            // over 1200 ms, writing each frame into the title.
            animator.setIntValues(counter.toInt())
            animator.duration = 1200
            animator.addUpdateListener {
                view.text = String.format(format, it.animatedValue as Int)
            }
            animator.start()
            view.visible()
        }
    }

    private fun buildImage(view: ImageView, imageUrl: String) {
        view.glide(imageUrl)
    }

    private fun buildCloseBtn(button: ImageButton, appearance: CloseBtnAppearance) {
        with(button) {
            setOnClickListener {
                activityViewModel.analytics.trackClickClose()
                activityViewModel.proceedClose()
            }
            alpha = appearance.closeBtnOpacity
            // The button stays invisible unless it is skippable, showCloseWhenBuy is false and
            // there is no delay. For example, skippable with a delay of 3000 starts invisible.
            // alpha is applied in every case.
            if (!appearance.skippable || appearance.showCloseWhenBuy || appearance.closeBtnDelay != 0L) {
                invisible()
            } else {
                visible()
            }
        }
        // A non-zero delay schedules a reveal that runs on the view lifecycle's scope, so it is
        // tied to this view.
        if (appearance.closeBtnDelay != 0L) {
            viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                // Wait out the configured delay, then decide whether the close button may appear
                val show = withContext(Dispatchers.IO) {
                    // The wait happens on the IO dispatcher, and afterwards the button is revealed
                    // only if it is skippable and showCloseWhenBuy is false. Otherwise it stays
                    // invisible.
                    delay(appearance.closeBtnDelay)
                    appearance.skippable && !appearance.showCloseWhenBuy
                }
                if (show) {
                    // A fade transition on the root view animates the change of the button to
                    // visible.
                    TransitionManager.beginDelayedTransition(
                        requireView() as ViewGroup,
                        Fade()
                    )
                    button.visible()
                }
            }
        }
    }
}
