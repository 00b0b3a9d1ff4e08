/*
 * Shows a fullscreen trial-upgrade promo built from a promo offer. createView inflates the layout
 * and caches its child views; onViewAppeared then fills them from the offer's first sorted bundle
 * and its mapped content, and routes clicks to the listener. The cached views are nullable and
 * reached by safe calls, so view updates only take effect once createView has run. The listener
 * still gets onBundleSelectOnStart either way. A nested adapter lists propositions as old/new text
 * pairs with the old text struck through, and onDestroy stops the pulse animation the continue
 * button may start.
 */
package com.peltaza.app.promo.presentation.dynamic.ui

import android.graphics.Paint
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
import com.peltaza.app.common.data.payment.offer.content.TrialUpgradePromoContent
import com.peltaza.app.common.data.payment.offer.mapTrialUpgradePromoContent
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoView
import com.peltaza.app.ui.adapters.MarginItemDecoration
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.pulsAnimation
import com.peltaza.app.ui.widget.button.PulsingContinueButton
import org.jetbrains.anko.AnkoContext

class TrialUpgradeFullscreenPromoView(
    private val promoOffer: PromoOffer,
    private var promoListener: DynamicPromoView.PromoListener,
) : BaseDynamicPromoViewAnkoComponent() {

    /**
     * Mapped once at construction, so later changes to the offer do not reach this view.
     */
    private val content: TrialUpgradePromoContent = promoOffer.mapTrialUpgradePromoContent

    private var ibClose: ImageButton? = null
    private var tvTitle: TextView? = null
    private var tvSubtitle: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var btnContinue: PulsingContinueButton? = null
    private var tvSecuredText: TextView? = null
    private var tvDisclaimer: TextView? = null
    private var tvTerms: TextView? = null

    override fun createView(ui: AnkoContext<ViewGroup>): View {
        val view = LayoutInflater.from(ui.ctx).inflate(R.layout.view_trial_upgrade_fullscreen_promo, ui.owner, false)
        ibClose = view.findViewById(R.id.ibClose)
        view.findViewById<ImageView>(R.id.ivLogo)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvSubtitle = view.findViewById(R.id.tvSubtitle)
        recyclerView = view.findViewById(R.id.recyclerView)
        btnContinue = view.findViewById(R.id.btnContinue)
        tvSecuredText = view.findViewById(R.id.tvSecuredText)
        tvDisclaimer = view.findViewById(R.id.tvDisclaimer)
        tvTerms = view.findViewById(R.id.tvTerms)
        return view
    }

    /**
     * Stops the pulse that onViewAppeared starts when the bundle sets pulse, so the animation does
     * not outlive the promo.
     */
    override fun onDestroy() {
        btnContinue?.stopPulsAnimation()
    }

    override fun onViewAppeared(promoView: View) {
        val sortedFirstBundle = promoOffer.sortedFirstBundle
        val context = promoView.context

        // With no first bundle, the listener is not told of a selection, and the disclaimer and
        // terms views keep their layout defaults.
        sortedFirstBundle?.let {
            promoListener.onBundleSelectOnStart(it)
            val disclaimerText = it.button?.subtitle
            // A null or empty button subtitle hides the disclaimer, and the null or empty text is
            // still assigned.
            tvDisclaimer?.setVisible(disclaimerText.isNullOrEmpty().not())
            tvDisclaimer?.text = disclaimerText
            // Terms appear only when disclaimer.showTerms is true, and a missing disclaimer counts
            // as false.
            tvTerms?.setVisible(it.disclaimer?.showTerms ?: false)
            tvTerms?.onSingleClick { promoListener.onTermsClick() }

        }
        // The secured label text is always set, but withSecurityText alone decides whether it
        // shows.
        tvSecuredText?.text = context.getString(R.string.payment_policy_secured_google_play_label_text)
        tvSecuredText?.setVisible(promoOffer.withSecurityText)

        ibClose?.onSingleClick { promoListener.onClickClosePromo() }
        btnContinue?.onSingleClick { promoListener.onClickContinueButton() }

        tvTitle?.text = content.title
        tvSubtitle?.text = content.subtitle

        // Fall back to the default label when the bundle has no button title
        var btnText = sortedFirstBundle?.button?.title
        if (btnText.isNullOrEmpty()) {
            btnText = btnContinue?.string(R.string.continue_).toString()
        }
        btnContinue?.setText(btnText)
        // Comparing with true means a missing bundle, button or pulse flag leaves the button
        // static.
        if (sortedFirstBundle?.button?.pulse == true) {
            btnContinue?.pulsAnimation(300L, 0L, true, 1f, 0.8f, 1f)
        }

        btnContinue?.setTextSize(17f)
        btnContinue?.setAllCaps(true)
        btnContinue?.setTextSecondarySize(12f)
        btnContinue?.setTextMargin(context.dpToPx(3f))
        btnContinue?.setCorners(31f, true, true, true, true)

        // Null propositions become an empty list, so the list shows zero rows.
        recyclerView?.adapter = FeatureAdapter(content.propositions ?: emptyList())
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.addItemDecoration(MarginItemDecoration(context.dpToPx(20f), 0, 0, 0))
        // The layout request is posted so it runs after the adapter, layout manager and decoration
        // set above are in place.
        recyclerView?.post {
            recyclerView?.requestLayout()
        }
    }

    /**
     * Binds each proposition to a row built from the proposition item layout, and the row count
     * equals the list size.
     */
    class FeatureAdapter(var items: List<TrialUpgradePromoContent.Proposition>) : RecyclerView.Adapter<FeatureAdapter.VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_trial_upgrade_promo_proposition_item, parent, false)
            return VH(view)
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            // getOrNull skips binding for an out-of-range position, so such a row keeps whatever
            // text it last held.
            val item = items.getOrNull(position)
            item?.let {
                holder.tvOld?.text = it.old
                holder.tvNew?.text = it.new
            }
        }

        /**
         * The holder looks up the two text views once per inflated row and styles the old-value
         * text there, so recycled rows keep that styling.
         */
        class VH(view: View) : RecyclerView.ViewHolder(view) {
            var tvOld: TextView? = null
            var tvNew: TextView? = null

            init {
                tvOld = view.findViewById(R.id.tvOld)
                tvNew = view.findViewById(R.id.tvNew)
                tvOld?.let {
                    // OR keeps the existing paint flags and adds strike-through for the old value.
                    it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
        }
    }
}
