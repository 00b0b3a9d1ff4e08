/*
 * Inflates an upgrade promo screen and fills it once the view appears. The first sorted bundle is
 * reported to the listener, its disclaimer and terms are shown, and the close, continue and
 * see-more clicks are sent to the listener. A two-button radio switch picks one of the first two
 * propositions, and the adapter lists up to five of that proposition's features. The radio
 * listener is attached before the right button is checked, so the list is filled for the second
 * proposition from the start.
 */
package com.peltaza.app.promo.presentation.dynamic.ui

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.content.UpgradeSwitcherPromoContent
import com.peltaza.app.common.data.payment.offer.mapUpgradeSwitcherContent
import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoView
import com.peltaza.app.promo.presentation.dynamic.util.DisclaimerUtils
import com.peltaza.app.ui.adapters.MarginItemDecoration
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.isLowScreenHeight
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.button.PulsingContinueButton
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip

class UpgradeSwitcherPromoView(
    val promoOffer: PromoOffer,
    val promoListener: DynamicPromoView.PromoListener,
) : BaseDynamicPromoViewAnkoComponent() {

    val adapter = Adapter()
    /**
     * Mapped once when the view is built; later changes to promoOffer do not reach it.
     */
    val content = promoOffer.mapUpgradeSwitcherContent

    /**
     * These references stay null until onViewAppeared looks them up, so every use below goes
     * through a null-safe call.
     */
    var ibClose: ImageButton? = null
    var tvTitle: TextView? = null
    var tvSubtitle: TextView? = null
    var recyclerView: RecyclerView? = null
    var tvSeeMore: TextView? = null
    var radioGroup: RadioGroup? = null
    var rbLeft: RadioButton? = null
    var rbRight: RadioButton? = null
    var btnContinue: PulsingContinueButton? = null
    var tvSecuredText: TextView? = null
    var tvDisclaimer: TextView? = null
    var tvTerms: TextView? = null

    override fun createView(ui: AnkoContext<ViewGroup>): View {
        return ui.ctx.let {
            // attachToRoot is false, so the owner only supplies layout params and the caller adds
            // the returned view.
            LayoutInflater.from(it).inflate(R.layout.view_upgrade_switcher_promo, ui.owner, false) }
    }

    // Highlighted features first, at most five of them
    fun cropFeaturesCount(list: List<UpgradeSwitcherPromoContent.Proposition.Feature>?): List<UpgradeSwitcherPromoContent.Proposition.Feature> {
        // sortedBy on !highlight puts false (highlighted) keys first and is stable, so each group
        // keeps its order: [a, B*, c, D*, e, G*] becomes B, D, G, a, c. A null list gives an empty
        // list.
        return list
            ?.sortedBy { !it.highlight }
            ?.take(5)
            .orEmpty()
    }

    override fun onViewAppeared(promoView: View) {
        // The first bundle is reported as selected before any view is looked up or bound.
        promoOffer.let { promoOffer ->
            promoOffer.sortedFirstBundle?.let { bundle ->
                promoListener.onBundleSelectOnStart(bundle)
            }
        }
        promoView.run {
            ibClose = findViewById(R.id.ibClose)
            tvTitle = findViewById(R.id.tvTitle)
            tvSubtitle = findViewById(R.id.tvSubtitle)
            recyclerView = findViewById(R.id.recyclerView)
            tvSeeMore = findViewById(R.id.tvSeeMore)
            radioGroup = findViewById(R.id.radioGroup)
            rbLeft = findViewById(R.id.rbLeft)
            rbRight = findViewById(R.id.rbRight)
            btnContinue = findViewById(R.id.btnContinue)
            tvSecuredText = findViewById(R.id.tvSecuredText)
            tvDisclaimer = findViewById(R.id.tvDisclaimer)
            tvTerms = findViewById(R.id.tvTerms)
        }
        tvTitle?.text = content.title
        tvSubtitle?.text = content.subtitle
        val context = promoView.context
        val isLowScreenHeight = context.isLowScreenHeight()
        (promoOffer.sortedFirstBundle)?.let { firstBundle ->
            DisclaimerUtils.getDisclaimerTextForPromo(context, firstBundle)
                .let { disclaimer ->
                    tvDisclaimer?.setVisible(!disclaimer.isNullOrEmpty())
                    // An empty or null disclaimer hides the text view.
                    tvDisclaimer?.text = disclaimer
                }
            // Terms show only when showTerms is exactly true, so a missing disclaimer hides them;
            // the click handler is set either way.
            tvTerms?.setVisible(firstBundle.disclaimer?.showTerms == true)
            tvTerms?.onSingleClick {
                promoListener.onTermsClick()
            }
        }

        tvSecuredText?.text = promoView.context.getString(R.string.payment_policy_secured_google_play_label_text)
        tvSecuredText?.setVisible(promoOffer.withSecurityText)

        ibClose?.onSingleClick {
            promoListener.onClickClosePromo()
        }
        btnContinue?.onSingleClick {
            promoListener.onClickContinueButton()
        }
        tvSeeMore?.onSingleClick {
            promoListener.onClickInfoButton()
        }
        // When there is no info title, the text from the layout stays.
        if (content.infoButtonTitle != null) tvSeeMore?.text = content.infoButtonTitle
        recyclerView?.layoutManager = LinearLayoutManager(promoView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.adapter = adapter
        // The spacing is 10dp on low screens and 16dp otherwise, passed as the third argument of
        // MarginItemDecoration.
        val marginPx = if (promoView.context.isLowScreenHeight()) promoView.context.dip(10f) else promoView.context.dip(16f)
        recyclerView?.addItemDecoration(MarginItemDecoration(0, 0, marginPx, 0))
        // Propositions at index 0 and 1 feed the left and right buttons; a missing proposition
        // leaves its button with null text.
        rbLeft?.text = content.propositions.getOrNull(0)?.title
        rbRight?.text = content.propositions.getOrNull(1)?.title
        // Checked ids are matched against the two button ids, and any other id leaves the list as
        // it is. Each branch replaces the whole list with the cropped features of that
        // proposition.
        radioGroup?.setOnCheckedChangeListener { _, radioBtnId ->
            when (radioBtnId) {
                rbLeft?.id -> {
                    adapter.submitList(cropFeaturesCount(content.propositions.getOrNull(0)?.features))
                }
                rbRight?.id -> {
                    adapter.submitList(cropFeaturesCount(content.propositions.getOrNull(1)?.features))
                }
            }
        }
        // Checking here fires the listener set just above, so the right proposition's features are
        // shown first. If this ran before the listener was set, the list would stay empty until
        // the user tapped.
        rbRight?.let { radioGroup?.check(it.id) }
    }

    class Adapter : ListAdapter<UpgradeSwitcherPromoContent.Proposition.Feature, RecyclerView.ViewHolder>(diff) {

        class FeatureHolder(view: View) : RecyclerView.ViewHolder(view) {
            var ivIcon: ImageView? = null
            var tvTitle: TextView? = null
            var tvOld: TextView? = null
            var tvNew: TextView? = null

            init {
                view.run {
                    ivIcon = findViewById(R.id.ivIcon)
                    tvTitle = findViewById(R.id.tvTitle)
                    tvOld = findViewById<TextView>(R.id.tvOld).apply {
                        // The strike-through flag is set once per holder, so every reused row
                        // keeps the old value struck.
                        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                    tvNew = findViewById(R.id.tvNew)
                }
            }

        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as FeatureHolder).run {
                val item = getItem(position)
                item?.let {
                    ivIcon?.setImageResource(EndlessFeatures.getFeatureIcon(it.type))
                    if (it.highlight) {
                        // Highlighted features get a type-specific background; the rest share the
                        // gray circle.
                        ivIcon?.setBackgroundResource(EndlessFeatures.getFeatureBackground(it.type))
                    } else {
                        ivIcon?.setBackgroundResource(R.drawable.bg_circle_gray_feature)
                    }
                    tvTitle?.text = it.title
                    // With old "3" and new "10", "3" is shown struck next to "10". With an empty
                    // new label, the old view is hidden and "3" moves into the new view.
                    if (it.countLabelNew.isNotEmpty()) {
                        tvOld?.visible()
                        tvOld?.text = it.countLabelOld
                        tvNew?.text = it.countLabelNew
                    } else {
                        tvOld?.gone()
                        tvNew?.text = it.countLabelOld
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return parent.inflateView(R.layout.upgrade_switcher_promo_view_list_item).run {
                FeatureHolder(this)
            }
        }

        companion object {
            @JvmField
            val diff = object : DiffUtil.ItemCallback<UpgradeSwitcherPromoContent.Proposition.Feature>() {
                // Both checks return false, so every submitList treats each row as removed and
                // reinserted, and switching propositions rebinds all rows.
                override fun areItemsTheSame(
                    oldItem: UpgradeSwitcherPromoContent.Proposition.Feature,
                    newItem: UpgradeSwitcherPromoContent.Proposition.Feature,
                ): Boolean = false

                override fun areContentsTheSame(
                    oldItem: UpgradeSwitcherPromoContent.Proposition.Feature,
                    newItem: UpgradeSwitcherPromoContent.Proposition.Feature,
                ): Boolean = false
            }
        }
    }

}
