/*
 * Builds a popover promo for a trial upgrade offer and fills it in two steps. createView inflates
 * the layout and stores its child views in nullable fields. onViewAppeared later fills those views
 * from the offer and its mapped content, fades in the background and routes clicks to the
 * listener. Because the fields are shared, onViewAppeared only has effect after createView has
 * run. A nested adapter lists the content's propositions as old/new text pairs.
 */
package com.peltaza.app.promo.presentation.dynamic.ui

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.content.TrialUpgradePromoContent
import com.peltaza.app.common.data.payment.offer.mapTrialUpgradePromoContent
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoView
import com.peltaza.app.promo.presentation.dynamic.util.DisclaimerUtils
import com.peltaza.app.ui.adapters.MarginItemDecoration
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.dpToPx
import org.jetbrains.anko.AnkoContext

class TrialUpgradePopoverPromoView(
    private val promoOffer: PromoOffer,
    private var promoListener: DynamicPromoView.PromoListener
): BaseDynamicPromoViewAnkoComponent() {

    /**
     * Mapped once at construction; onViewAppeared reads the title, subtitle and propositions from
     * it.
     */
    private val content = promoOffer.mapTrialUpgradePromoContent

    /**
     * Each view field stays null until createView assigns it. Every later use goes through a safe
     * call, so an id missing from the layout is skipped rather than crashing.
     */
    private var vgParent: View? = null
    private var background: View? = null
    private var tvTitle: TextView? = null
    private var tvSubtitle: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var btnContinue: Button? = null
    private var tvSecuredText: TextView? = null
    private var tvDisclaimer: TextView? = null
    private var tvTerms: TextView? = null

    /**
     * Inflating with attachToRoot false returns the new view unattached, with ui.owner used only
     * for layout params; the caller attaches it.
     */
    override fun createView(ui: AnkoContext<ViewGroup>): View {
        val v = LayoutInflater.from(ui.ctx)
            .inflate(R.layout.view_trial_upgrade_popover_promo, ui.owner, false)

        vgParent = v.findViewById(R.id.vgParent)
        background = v.findViewById(R.id.background)
        tvTitle = v.findViewById(R.id.tvTitle)
        tvSubtitle = v.findViewById(R.id.tvSubtitle)
        recyclerView = v.findViewById(R.id.recyclerView)
        btnContinue = v.findViewById(R.id.btnContinue)
        tvSecuredText = v.findViewById(R.id.tvSecuredText)
        tvDisclaimer = v.findViewById(R.id.tvDisclaimer)
        tvTerms = v.findViewById(R.id.tvTerms)

        return v
    }

    override fun onViewAppeared(promoView: View) {
        // The fade starts 300 ms after this call and lasts 250 ms, so it finishes at 550 ms.
        background?.animate()?.alpha(1f)?.setStartDelay(300)?.setDuration(250)?.start()

        val productBundle = promoOffer.sortedFirstBundle
        val context = promoView.context

        // Without a first bundle, no bundle is preselected and the disclaimer and terms views keep
        // their layout state.
        if (productBundle != null) {
            promoListener.onBundleSelectOnStart(productBundle)

            val disclaimerText = DisclaimerUtils.getDisclaimerTextForPromo(context, productBundle)
            tvDisclaimer?.setVisible(!disclaimerText.isNullOrEmpty())
            tvDisclaimer?.text = disclaimerText

            // A null disclaimer counts as false, so terms show only when showTerms is true.
            tvTerms?.setVisible(productBundle.disclaimer?.showTerms ?: false)
            tvTerms?.onSingleClick { promoListener.onTermsClick() }
        }

        tvSecuredText?.text = context.getString(R.string.payment_policy_secured_google_play_label_text)
        tvSecuredText?.setVisible(promoOffer.withSecurityText)

        // Tapping the outer container closes the promo, while the button reports continue.
        vgParent?.onSingleClick { promoListener.onClickClosePromo() }
        btnContinue?.onSingleClick { promoListener.onClickContinueButton() }

        tvTitle?.text = content.title
        tvSubtitle?.text = content.subtitle

        val paymentButton = productBundle?.button
        var buttonText: CharSequence? = paymentButton?.title
        val buttonSubtitle: CharSequence? = paymentButton?.subtitle
        btnContinue?.let {
            // The upgrade_ string is used when the bundle has no button title, or there is no
            // bundle at all.
            if (buttonText.isNullOrEmpty()) buttonText = btnContinue?.string(R.string.upgrade_).toString()
            it.text = buttonText
        }

        // Null propositions give an empty list, so no rows are drawn.
        recyclerView?.adapter = FeatureAdapter(items = content.propositions ?: emptyList())
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView?.setHasFixedSize(true)

        // 20 dp, converted to pixels, is passed as the first of four margins; the other three are
        // zero.
        val decorationMargin = context.dpToPx(20f)
        recyclerView?.addItemDecoration(MarginItemDecoration(decorationMargin, 0, 0, 0))

        // Posting waits until layout has measured the button. A 144 px tall button gives the list
        // 144 px of bottom padding before the list is shown; an unmeasured or missing button gives
        // 0.
        recyclerView?.post {
            val btnContinueHeight = btnContinue?.height ?: 0
            recyclerView?.updatePadding(bottom = btnContinueHeight)
            recyclerView?.visibility = View.VISIBLE
        }
    }


    class FeatureAdapter(
        private var items: List<TrialUpgradePromoContent.Proposition>
    ): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        class VH(view: View): RecyclerView.ViewHolder(view) {
            private var tvOld: TextView? = null
            private var tvNew: TextView? = null

            /**
             * Lookup and the strike-through flag are done once per holder, not on every bind.
             * OR-ing keeps the text view's other paint flags.
             */
            init {
                tvOld = view.findViewById(R.id.tvOld)
                tvNew = view.findViewById(R.id.tvNew)

                // Old value is shown struck through
                tvOld?.paintFlags = tvOld?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG) ?: 0
            }

            fun bindItem(item: TrialUpgradePromoContent.Proposition?) {
                // A null item leaves whatever text the reused holder already showed.
                item ?: return

                tvOld?.text = item.old
                tvNew?.text = item.new
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_trial_upgrade_promo_proposition_item, parent, false)

            return VH(view)
        }

        /**
         * The cast holds because onCreateViewHolder only creates VH. getOrNull turns an
         * out-of-range position into null, which bindItem ignores.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as VH).bindItem(item = items.getOrNull(position))
        }
    }

}
