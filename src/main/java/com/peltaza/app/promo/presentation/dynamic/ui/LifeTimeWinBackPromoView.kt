/*
 * Builds and drives the screen for a lifetime win-back promo offer. createView inflates the layout
 * and keeps its child views in nullable fields. onViewAppeared then fills those views from the
 * offer's mapped content and its first sorted bundle, routes clicks to the PromoListener and
 * starts a countdown to the offer's end. createView must run before onViewAppeared, because every
 * view access uses a safe call and does nothing while the fields are still null. onDestroy cancels
 * the countdown, and a nested delegate shows the benefit titles in a RecyclerView.
 */
package com.peltaza.app.promo.presentation.dynamic.ui

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.content.LifetimeWinbackPromoContent
import com.peltaza.app.common.data.payment.offer.mapLifetimeWinbackContent
import com.peltaza.app.common.utils.AppServerDate
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoView
import com.peltaza.app.promo.presentation.dynamic.util.DisclaimerUtils
import com.peltaza.app.ui.adapters.MarginItemDecoration
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.adapters.delegate.DiffComparableCallback
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.widget.button.PulsingContinueButton
import org.jetbrains.anko.AnkoContext
import java.util.Locale

class LifeTimeWinBackPromoView(private val promoOffer: PromoOffer,
                               private var promoListener: DynamicPromoView.PromoListener) : BaseDynamicPromoViewAnkoComponent() {

    /**
     * Mapped once at construction; the title, button, tooltip, subscription and benefit texts all
     * come from it.
     */
    private val content: LifetimeWinbackPromoContent = promoOffer.mapLifetimeWinbackContent

    /**
     * Stays null until createView assigns it, so the safe calls below skip it until then.
     */
    private var ibClose: ImageButton? = null

    private var tvTooltip: TextView? = null
    private var tvTimer: TextView? = null
    private var tvTerms: TextView? = null
    private var tvDisclaimer: TextView? = null
    private var tvSubscriptionPrice: TextView? = null
    private var tvSubscriptionName: TextView? = null
    private var tvTitle: TextView? = null
    private var tvSecuredText: TextView? = null

    private var btnContinue: PulsingContinueButton? = null
    private var rvBenefits: RecyclerView? = null
    private var vgSubscriptionInfo: View? = null
    /**
     * Kept so onDestroy can stop the countdown; it stays null when the offer had already ended at
     * setup.
     */
    private var timer: CountDownTimer? = null

    /**
     * attachToRoot is false, so ui.owner only supplies layout parameters and the caller attaches
     * the returned view.
     */
    override fun createView(ui: AnkoContext<ViewGroup>): View =
        LayoutInflater.from(ui.ctx).inflate(R.layout.view_lifetime_winback_promo, ui.owner, false).apply {
            ibClose = findViewById(R.id.ibClose)
            val ivLogo = findViewById<ImageView>(R.id.ivLogo)
            tvTitle = findViewById(R.id.tvTitle)
            tvTimer = findViewById(R.id.tvTimer)
            rvBenefits = findViewById(R.id.rvBenefits)
            vgSubscriptionInfo = findViewById(R.id.vgSubscriptionInfo)
            tvSubscriptionPrice = findViewById(R.id.tvSubscriptionPrice)
            tvSubscriptionName = findViewById(R.id.tvSubscriptionName)
            tvTooltip = findViewById(R.id.tvTooltip)
            btnContinue = findViewById(R.id.btnContinue)
            tvSecuredText = findViewById(R.id.tvSecuredText)
            tvDisclaimer = findViewById(R.id.tvDisclaimer)
            tvTerms = findViewById(R.id.tvTerms)
        }

    override fun onViewAppeared(promoView: View) {
        val bundle = promoOffer.sortedFirstBundle
        val ctx = promoView.context

        // With no bundle, this whole block is skipped, so disclaimer and terms keep the visibility
        // set in the layout.
        bundle?.let {
            promoListener.onBundleSelectOnStart(it)
            val disclaimerText = DisclaimerUtils.getDisclaimerTextForPromo(ctx, bundle)
            // Hidden when the text is null or empty.
            tvDisclaimer?.setVisible(disclaimerText?.isNotEmpty() == true)
            tvDisclaimer?.text = disclaimerText
            tvTerms?.setVisible(bundle.disclaimer?.showTerms == true)
            tvTerms?.onSingleClick { promoListener.onTermsClick() }
        }

        tvSecuredText?.text = ctx.getString(R.string.payment_policy_secured_google_play_label_text)
        tvSecuredText?.setVisible(promoOffer.withSecurityText)

        ibClose?.onSingleClick { promoListener.onClickClosePromo() }
        btnContinue?.onSingleClick { promoListener.onClickContinueButton() }
        // Tapping does nothing when there is no bundle.
        vgSubscriptionInfo?.onSingleClick { bundle?.let(promoListener::onBundleClick) }

        btnContinue?.setCorners(8f, true, true, true, true)
        tvTitle?.text = content.title
        // endTs is in seconds and the clock is shifted by the server offset. For example, endTs
        // 1000 gives 1,000,000 ms; with a corrected now of 940,000 ms, 60,000 ms remain.
        val timeForDiscount = promoOffer.endTs * 1000L - (System.currentTimeMillis() + AppServerDate.diff)
        // An offer that has already ended shows the default timer text and starts no timer.
        if (timeForDiscount <= 0L) {
            tvTimer?.text = tvTimer?.string(R.string.common_timer_default_time)
        } else {
            timer = object : CountDownTimer(timeForDiscount, 1000L) {
                override fun onFinish() {
                    tvTimer?.text = tvTimer?.string(R.string.common_timer_default_time)
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Example: 3,725,400 ms gives 3725 s, which is 1 h, (3725 - 3600) / 60 = 2 min
                    // and 3725 - 3600 - 120 = 5 s, shown as "01:02:05". Hours are not wrapped at
                    // 24, so a longer wait shows values such as 30.
                    val allSeconds = (millisUntilFinished / 1000L).toInt()
                    val hours = allSeconds / 3600
                    val minutes = (allSeconds - hours * 3600 * 1) / 60
                    val seconds = allSeconds - hours * 3600 - minutes * 60
                    // A fixed locale keeps the digit format the same on every device locale.
                    tvTimer?.text = String.format(Locale.UK, "%02d:%02d:%02d", hours, minutes, seconds)
                }
            }.start()
        }
        // Uses the content's button title, or the shared continue string when that title is null
        // or empty.
        val btnText = with(content.buttonTitle) {
            if (!isNullOrEmpty()) {
                this
            } else {
                btnContinue?.string(R.string.continue_).toString()
            }
        }
        btnContinue?.setText(btnText)
        // Pulses only when the bundle's button flag is exactly true.
        if (bundle?.button?.pulse == true) {
            btnContinue?.playPulsAnimation()
        }
        btnContinue?.setTextSize(17f)

        tvTooltip?.text = content.offerLabel
        tvSubscriptionName?.text = content.offerTitle
        tvSubscriptionPrice?.text = content.offerPrice
        // Benefits with a null or empty title are dropped, and a missing list becomes empty.
        val benefits = content.benefits?.filter {
            !it.title.isNullOrEmpty()
        } ?: emptyList()
        val adapter = DelegateAdapter(DiffComparableCallback).apply {
            addDelegate(BenefitDelegate())
            submitList(benefits)
        }
        rvBenefits?.adapter = adapter
        rvBenefits?.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        rvBenefits?.setHasFixedSize(true)
        rvBenefits?.addItemDecoration(MarginItemDecoration(ctx.dpToPx(16f), 0, 0, 0))
    }

    override fun onDestroy() {
        // Stops further ticks from writing to tvTimer once the promo is destroyed.
        timer?.cancel()
    }

    /**
     * Serves only Benefit items and renders each one as a single title line.
     */
    class BenefitDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {
        override fun layoutId(): Int = R.layout.view_lifetime_winback_promo_benefit_item

        override fun isForViewType(item: Any?): Boolean = item is LifetimeWinbackPromoContent.Benefit

        override fun createViewHolder(v: View): RecyclerView.ViewHolder = BenefitVH(v)

        override fun onBind(
            vh: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
            // Binds only when both the item and the holder have the expected types; the payload is
            // ignored.
            if (item is LifetimeWinbackPromoContent.Benefit && vh is BenefitVH) {
                vh.tvTitle.text = item.title
            }
        }

        class BenefitVH(v: View) : RecyclerView.ViewHolder(v) {
            /**
             * Looked up once per holder, so rebinding only sets the text.
             */
            val tvTitle: TextView = v.findViewById(R.id.tvTitle)
        }
    }
}
