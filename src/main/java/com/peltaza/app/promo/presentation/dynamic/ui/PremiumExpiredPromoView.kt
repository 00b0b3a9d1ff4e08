/*
 * Builds and fills the promo screen for an expired premium offer. createView inflates the layout
 * and keeps each child view in a nullable field, and onViewAppeared later reads those fields to
 * bind texts, click handlers, the bundle's button and disclaimer, and a feature list. The offer's
 * content is mapped once, and the first sorted bundle drives the button label, pulse, price line
 * and disclaimer. On short screens the title, subtitle, list and logo margins are shrunk after
 * binding. The fields stay null until createView runs, so every ?. call before then does nothing.
 */
package com.peltaza.app.promo.presentation.dynamic.ui

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.content.PremiumExpirePromoContent
import com.peltaza.app.common.data.payment.offer.mapPremiumExpirePromoContent
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoView
import com.peltaza.app.promo.presentation.dynamic.util.DisclaimerUtils
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.fromHtml
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.isLowScreenHeight
import com.peltaza.app.ui.adapters.MarginItemDecoration
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.widget.button.PulsingContinueButton

import org.jetbrains.anko.AnkoContext

@SuppressLint("SetTextI18n")
class PremiumExpiredPromoView(
    val promoOffer: PromoOffer,
    val promoListener: DynamicPromoView.PromoListener,
) : BaseDynamicPromoViewAnkoComponent() {

    /**
     * Mapped once when this object is constructed; every later read of content uses this same
     * value.
     */
    val content = promoOffer.mapPremiumExpirePromoContent

    /**
     * Set by createView and null until then; a view id missing from the layout leaves its field
     * null and that part unbound.
     */
    var ibClose: ImageButton? = null
    var ivLogo: ImageView? = null
    var tvTitle: TextView? = null
    var tvSubtitle: TextView? = null
    var recyclerView: RecyclerView? = null
    var tvMuchMore: TextView? = null
    var btnContinue: PulsingContinueButton? = null
    var tvSecuredText: TextView? = null
    var tvDisclaimer: TextView? = null
    var tvTerms: TextView? = null
    var tvChargeDesc: TextView? = null
    var tvChargePriceDescription: TextView? = null

    /**
     * Inflates without attaching to ui.owner and only looks up children, so all data binding waits
     * for onViewAppeared.
     */
    override fun createView(ui: AnkoContext<ViewGroup>): View {
        val view = LayoutInflater.from(ui.ctx).inflate(R.layout.view_premium_expired_promo, ui.owner, false)
        with(view) {
            ibClose = findViewById(R.id.ibClose)
            ivLogo = findViewById(R.id.ivLogo)
            tvTitle = findViewById(R.id.tvTitle)
            tvSubtitle = findViewById(R.id.tvSubtitle)
            recyclerView = findViewById(R.id.recyclerView)
            tvMuchMore = findViewById(R.id.tvMuchMore)
            btnContinue = findViewById(R.id.btnContinue)
            tvSecuredText = findViewById(R.id.tvSecuredText)
            tvDisclaimer = findViewById(R.id.tvDisclaimer)
            tvTerms = findViewById(R.id.tvTerms)
            tvChargeDesc = findViewById(R.id.tvChargeDesc)
            tvChargePriceDescription = findViewById(R.id.tvChargePriceDescription)
        }
        return view
    }

    /**
     * Stops the pulse that onViewAppeared starts when the bundle sets pulse to true; does nothing
     * if btnContinue was never found.
     */
    override fun onDestroy() {
        btnContinue?.stopPulsAnimation()
    }

    override fun onViewAppeared(promoView: View) {
        with(promoView) {
            // Only the first bundle after sorting is used. With no bundle, the disclaimer and
            // terms keep their layout state, the button gets the default continue label and the
            // price line is set to null.
            val bundle = promoOffer.sortedFirstBundle
            val isLowScreenHeight = promoView.context.isLowScreenHeight()

            bundle?.let {
                // Tells the listener which bundle is preselected as soon as the screen appears,
                // before any click handler is attached.
                promoListener.onBundleSelectOnStart(it)
                // Hide the text if it is not available or empty
                val disclaimerText = DisclaimerUtils.getDisclaimerTextForPromo(context, bundle)
                tvDisclaimer?.setVisible(!disclaimerText.isNullOrEmpty())
                tvDisclaimer?.text = disclaimerText
                // Terms are shown only when the disclaimer exists and its showTerms is true; a
                // null disclaimer hides them.
                tvTerms?.setVisible(bundle.disclaimer?.showTerms ?: false)
                tvTerms?.onSingleClick { promoListener.onTermsClick() }
            }

            tvSecuredText?.text = context.getString(R.string.payment_policy_secured_google_play_label_text)
            tvSecuredText?.setVisible(promoOffer.withSecurityText)

            ibClose?.onSingleClick {
                promoListener.onClickClosePromo()
            }

            btnContinue?.onSingleClick {
                promoListener.onClickUpgradeButton()
            }

            tvMuchMore?.onSingleClick {
                promoListener.onClickInfoButton()
            }

            tvTitle?.text = content.title
            tvSubtitle?.text = content.subtitle
            // The HTML string is parsed and then trimmed, so leading or trailing whitespace left
            // by the markup is removed.
            tvMuchMore?.text = context.getString(R.string.promo_and_so_much_more).fromHtml().trim()
            tvChargeDesc?.text = content.nextCharge

            var buttonTitle = bundle?.button?.title
            val priceText = bundle?.button?.subtitle
            // A null or empty bundle title falls back to the continue string. The bundle subtitle
            // is not put on the button but into tvChargePriceDescription below.
            if (buttonTitle.isNullOrEmpty()) {
                buttonTitle = btnContinue?.string(R.string.continue_).toString()
            }
            btnContinue?.setText(buttonTitle)

            if (bundle?.button?.pulse == true) {
                btnContinue?.playPulsAnimation()
            }

            // Fixed styling: size 17 for the main text, 12 for the secondary text, a 3dp gap
            // converted to pixels, and a radius of 31 on all four corners.
            btnContinue?.setTextSize(17f)
            btnContinue?.setTextSecondarySize(12f)
            btnContinue?.setTextMargin(context.dpToPx(3f))
            btnContinue?.setCorners(31f, true, true, true, true)
            tvChargePriceDescription?.text = priceText

            // A null feature list gives an empty adapter, so the list still has an adapter.
            recyclerView?.adapter = FeatureAdapter(content.features ?: emptyList())
            recyclerView?.layoutManager = LinearLayoutManager(recyclerView?.context, RecyclerView.VERTICAL, false)
            recyclerView?.setHasFixedSize(true)
            // Uses 16dp on short screens and 21dp otherwise, converted to pixels and passed as the
            // first of MarginItemDecoration's four values; the other three are 0.
            val offset = (if (isLowScreenHeight) 16f else 21f).let {
                context.dpToPx(it)
            }
            recyclerView?.addItemDecoration(MarginItemDecoration(offset, 0, 0, 0))
            // Posted so that it runs after the list has laid out its rows; run directly here,
            // childCount would still be zero and nothing would change.
            recyclerView?.post {
                adjustRecyclerViewHeight()
            }

            // Text sizes and margins are scaled from their current values. For example, a 40px
            // title becomes 30px, and the title's top margin shrinks by the same 0.75 factor. The
            // subtitle text shrinks alike, and the list's top margin is removed.
            if (isLowScreenHeight) {
                tvTitle?.let {
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.textSize * 0.75f)
                    val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin = (layoutParams.topMargin * 0.75).toInt()
                    it.layoutParams = layoutParams
                }
                tvSubtitle?.let {
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.textSize * 0.75f)
                }
                recyclerView?.let {
                    val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin = 0
                    it.layoutParams = layoutParams
                }

                // Posted so that the logo has a measured height. The new top margin is minus 8% of
                // that height plus 75% of the old margin; a height of 100px and a margin of 40px
                // give -8 + 30 = 22px.
                ivLogo?.post {
                    var top = 0 - ivLogo?.height!! * 0.08f
                    ivLogo?.let {
                        val layoutParams = it.layoutParams as RelativeLayout.LayoutParams
                        top += layoutParams.topMargin * 0.75f
                        layoutParams.topMargin = top.toInt()
                        it.layoutParams = layoutParams
                    }
                }
            }
        }
    }

    /**
     * Walks only the rows currently attached to the list. For each row whose description is GONE,
     * it posts a step that subtracts the description's measured height from the row's layout
     * height, writing into the row's existing params object.
     */
    private fun adjustRecyclerViewHeight() {
        recyclerView?.let { recyclerView ->
            val childCount = recyclerView.childCount
            for (i in 0 until childCount) {
                val child = recyclerView.getChildAt(i)
                val tvFeatureDesc = child.findViewById<TextView>(R.id.tvFeatureDesc)
                if (tvFeatureDesc?.visibility == View.GONE) {
                    val layoutParams = child.layoutParams
                    tvFeatureDesc.post {
                        val heightDifference = tvFeatureDesc.measuredHeight
                        layoutParams.height -= heightDifference
                    }
                }

            }
        }
    }

    /**
     * Binds each feature to an icon, a name and an optional description, one row per item.
     */
    class FeatureAdapter(var items: List<PremiumExpirePromoContent.Feature>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_premium_expired_promo_feature_item, parent, false)
            return VH(view)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as VH
            // Returns without binding when position is outside items, so the row keeps whatever it
            // showed before.
            val feature = items.getOrNull(position) ?: return
            vh.ivIcon?.let {
                // Any other type value gets the likes icon as well.
                val drawableRes = when (feature.type) {
                    "unlimitedLikes" -> R.drawable.ic_my_features_likes_grey
                    "unblur" -> R.drawable.ic_my_features_unblur_grey
                    "nearbySearch" -> R.drawable.ic_my_features_nearby_grey
                    else -> R.drawable.ic_my_features_likes_grey
                }
                it.setImageResource(drawableRes)
            }
            vh.tvFeatureName?.text = feature.title
            // Null and empty descriptions both hide the view. Because rows are recycled, a row
            // with text must be made visible again here.
            if (!feature.description.isNullOrEmpty()) {
                vh.tvFeatureDesc?.text = feature.description
                vh.tvFeatureDesc?.setVisible(true)
            } else {
                vh.tvFeatureDesc?.gone()
            }
        }

        /**
         * Looks up the three children once per row so that binding does not repeat findViewById;
         * each field is null if the row layout lacks that id.
         */
        class VH(view: View) : RecyclerView.ViewHolder(view) {
            var ivIcon: ImageView? = view.findViewById(R.id.ivIcon)
            var tvFeatureName: TextView? = view.findViewById(R.id.tvFeatureName)
            var tvFeatureDesc: TextView? = view.findViewById(R.id.tvFeatureDesc)
        }
    }
}
