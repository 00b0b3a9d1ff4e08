/*
 * Builds a promo bundle card by inflating the given layout into itself and looking up its label,
 * price and tooltip views. The layout is then filled once, in the second init block, from
 * bundle.content. All four label containers are hidden first, and viewType picks at most one of
 * them to show. The content is converted with a matching to...() call, and its non-null fields are
 * copied into that container's labels and the price views. Click and selection handling are
 * redirected to the inner vgContent group. Tooltip animators kept in animationsList are stopped
 * and dropped by clearTooltipAnimation.
 */
package com.peltaza.app.presentation.ui.views.widgets.mixviews.v2

import android.animation.Animator
import android.content.Context
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes

import com.peltaza.app.R
import com.peltaza.app.common.data.payment.offer.PromoOfferBundle
import com.peltaza.app.common.data.payment.offer.PromoOfferBundleContent
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

/**
 * The layout is filled only during construction, so assigning a new bundle later changes
 * isTooltipEnabled but leaves the shown texts as they were.
 */
abstract class BaseV2BundleView(
    context: Context,
    @LayoutRes layoutRes: Int,
    var bundle: PromoOfferBundle,
) : LinearLayout(context) {

    /**
     * Nothing in this class adds animators here; clearTooltipAnimation is the only code that
     * empties it.
     */
    val animationsList = ArrayList<Animator>()

    // The layout has to be inflated before the view lookups below run.
    init {
        // Kotlin runs initializers and init blocks in declaration order. If this block moved below
        // the lookups, findViewById would return null into non-null properties and construction
        // would throw.
        inflate(context, layoutRes, this)
    }

    val viewTooltip: ViewGroup = findViewById(R.id.viewTooltip)
    val tvTooltipText: TextView = findViewById(R.id.tvTooltipText)
    val ivToolTipArrow: ImageView = findViewById(R.id.ivToolTipArrow)

    private val vgContent: ViewGroup = findViewById(R.id.vgContent)

    private val vgDefaultLabelContainer: ViewGroup = findViewById(R.id.vgDefaultLabelContainer)
    private val tvDefaultTopLabel: TextView = findViewById(R.id.tvDefaultTopLabel)
    private val tvDefaultMiddleLabel: TextView = findViewById(R.id.tvDefaultMiddleLabel)

    val vgTrialLabelContainer: ViewGroup = findViewById(R.id.vgTrialLabelContainer)
    val tvTrialTopLabel: TextView = findViewById(R.id.tvTrialTopLabel)
    val tvTrialMiddleLabel: TextView = findViewById(R.id.tvTrialMiddleLabel)

    val vgDiscountLabelContainer: ViewGroup =
        findViewById(R.id.vgDiscountLabelContainer)
    val tvDiscountTopLabel: TextView = findViewById(R.id.tvDiscountTopLabel)
    val tvDiscountMiddleLabel: TextView = findViewById(R.id.tvDiscountMiddleLabel)

    val tvOldPrice: TextView = findViewById(R.id.tvOldPrice)
    val tvPrice: TextView = findViewById(R.id.tvPrice)
    val tvPricePerFeature: TextView = findViewById(R.id.tvPricePerFeature)
    val tvPriceFullFeature: TextView = findViewById(R.id.tvPriceFullFeature)

    val vgSinglePriceIOS: ViewGroup = findViewById(R.id.vgSinglePriceIOS)
    val tvSinglePriceIOSTopLabel: TextView = findViewById(R.id.tvSinglePriceIOSTopLabel)
    val tvSinglePriceIOSMiddleLabel: TextView =
        findViewById(R.id.tvSinglePriceIOSMiddleLabel)

    /**
     * Hiding every container up front means a viewType with no matching branch, or a null content,
     * leaves all four hidden and the layout's default texts in place.
     */
    init {
        vgDefaultLabelContainer.gone()
        vgTrialLabelContainer.gone()
        vgDiscountLabelContainer.gone()
        vgSinglePriceIOS.gone()

        // apply runs only when content is non-null, and inside it this is the content. The when
        // still reads viewType through bundle.content.
        bundle.content?.apply {
            when (bundle.content?.viewType) {
                1 -> {
                    vgDefaultLabelContainer.visible()

                    tvOldPrice.gone()

                    // Each branch copies a field only when it is non-null, so a null field keeps
                    // whatever text the layout or the earlier lines set.
                    this.toDefaultSinglePriceContent().also {
                        // The lambda writes it.tooltip rather than text, but both are the same
                        // value at this point.
                        it.tooltip?.also { text -> tvTooltipText.text = it.tooltip }
                        it.subscriptionDuration?.also { s -> tvDefaultTopLabel.text = s }
                        it.subscriptionRange?.also { s -> tvDefaultMiddleLabel.text = s }
                        it.pricePeriod?.also { s -> tvPrice.text = s }
                    }
                }
                2 -> {
                    vgDefaultLabelContainer.visible()

                    tvOldPrice.visible()
                    // Assigning paintFlags replaces the whole flag set with strike-through only.
                    // Types 2, 4 and 6 set it, while types 3, 5, 7 and 12 show tvOldPrice without
                    // touching the flags.
                    tvOldPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG


                    this.toBundleDefaultOldPriceContent().also {
                        it.tooltip?.also { text -> tvTooltipText.text = it.tooltip }
                        it.subscriptionDuration?.also { s -> tvDefaultTopLabel.text = s }
                        it.subscriptionRange?.also { s -> tvDefaultMiddleLabel.text = s }
                        it.priceOld?.also { s -> tvOldPrice.text = s }
                        it.pricePeriod?.also { s -> tvPrice.text = s }
                    }
                }
                3 -> {
                    vgDefaultLabelContainer.visible()

                    tvOldPrice.visible()

                    this.toBundleDefaultTotalPriceContent().also {
                        it.tooltip?.also { text -> tvTooltipText.text = it.tooltip }
                        it.subscriptionDuration?.also { s -> tvDefaultTopLabel.text = s }
                        it.subscriptionRange?.also { s -> tvDefaultMiddleLabel.text = s }
                        // Type 3 puts pricePeriod in the old-price slot and priceTotal in tvPrice.
                        // Types 5 and 7 do the reverse, with priceTotal in tvOldPrice and
                        // pricePeriod in tvPrice.
                        it.pricePeriod?.also { s -> tvOldPrice.text = s }
                        it.priceTotal?.also { s -> tvPrice.text = s }
                    }
                }
                // Type 8 hides both single-price views and shows the two feature price views
                // instead. It fills the default labels with featureCount and featureName.
                8 -> {
                    vgDefaultLabelContainer.visible()
                    tvOldPrice.gone()
                    tvPrice.gone()
                    tvPricePerFeature.visible()
                    tvPriceFullFeature.visible()
                    this.toBundleFeatureContent().also {
                        it.tooltip?.also { text -> tvTooltipText.text = it.tooltip }
                        it.featureCount?.also { s -> tvDefaultTopLabel.text = s }
                        it.featureName?.also { s -> tvDefaultMiddleLabel.text = s }
                        // priceTotal goes to tvPricePerFeature, and pricePerFeature goes to
                        // tvPriceFullFeature.
                        it.priceTotal?.also { s -> tvPricePerFeature.text = s }
                        // also returns its receiver, so the elvis branch runs only when
                        // pricePerFeature is null. In that case tvPriceFullFeature is hidden again
                        // right after being shown.
                        it.pricePerFeature?.also { s -> tvPriceFullFeature.text = s } ?: tvPriceFullFeature.gone()
                    }
                }
                12 -> {
                    // Type 12 fills its own container from the trial fields and shows
                    // pricePeriodDesc in the old-price slot without strike-through.
                    vgSinglePriceIOS.visible()
                    tvOldPrice.visible()
                    this.toBundleSinglePriceIos().also {
                        it.tooltip?.also { text -> tvTooltipText.text = it.tooltip }
                        it.trialTitle?.also { s -> tvSinglePriceIOSTopLabel.text = s }
                        it.trialDesc?.also { s -> tvSinglePriceIOSMiddleLabel.text = s }
                        it.pricePeriodDesc?.also { s -> tvOldPrice.text = s }
                        it.pricePeriod?.also { s -> tvPrice.text = s }
                    }
                }
                // Types 11, 7 and 6 share the trial container. Only 11 hides the old price, and
                // only 6 strikes it through.
                11 -> {
                    vgTrialLabelContainer.visible()

                    tvOldPrice.gone()

                    this.toBundleTrialSinglePriceContent().also {
                        it.tooltip?.also { text -> tvTooltipText.text = it.tooltip }
                        it.trialTitle?.also { s -> tvTrialTopLabel.text = s }
                        it.trialDesc?.also { s -> tvTrialMiddleLabel.text = s }
                        it.pricePeriod?.also { s -> tvPrice.text = s }
                    }
                }
                7 -> {
                    vgTrialLabelContainer.visible()
                    tvOldPrice.visible()
                    this.toBundleTrialTotalPriceContent().also {
                        it.tooltip?.also { text -> tvTooltipText.text = it.tooltip }
                        it.trialTitle?.also { s -> tvTrialTopLabel.text = s }
                        it.trialDesc?.also { s -> tvTrialMiddleLabel.text = s }
                        it.priceTotal?.also { s -> tvOldPrice.text = s }
                        it.pricePeriod?.also { s -> tvPrice.text = s }
                    }
                }
                6 -> {
                    vgTrialLabelContainer.visible()
                    tvOldPrice.visible()
                    tvOldPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                    this.toBundleTrialOldPriceContent().also {
                        it.tooltip?.also { text -> tvTooltipText.text = it.tooltip }
                        it.trialTitle?.also { s -> tvTrialTopLabel.text = s }
                        it.trialDesc?.also { s -> tvTrialMiddleLabel.text = s }
                        it.priceOld?.also { s -> tvOldPrice.text = s }
                        it.pricePeriod?.also { s -> tvPrice.text = s }
                    }
                }
                // Types 5 and 4 share the discount container. They differ only in whether the
                // old-price slot gets priceTotal or priceOld with strike-through.
                5 -> {
                    vgDiscountLabelContainer.visible()
                    tvOldPrice.visible()
                    this.toBundleDiscountTotalPriceContent().also {
                        it.tooltip?.also { text -> tvTooltipText.text = it.tooltip }
                        it.discountLabel?.also { s -> tvDiscountTopLabel.text = s }
                        it.discountRange?.also { s -> tvDiscountMiddleLabel.text = s }
                        it.priceTotal?.also { s -> tvOldPrice.text = s }
                        it.pricePeriod?.also { s -> tvPrice.text = s }
                    }
                }

                4 -> {
                    vgDiscountLabelContainer.visible()
                    tvOldPrice.visible()
                    tvOldPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                    this.toBundleDiscountOldPriceContent().also {
                        it.tooltip?.also { text -> tvTooltipText.text = it.tooltip }
                        it.discountLabel?.also { s -> tvDiscountTopLabel.text = s }
                        it.discountRange?.also { s -> tvDiscountMiddleLabel.text = s }
                        it.priceOld?.also { s -> tvOldPrice.text = s }
                        it.pricePeriod?.also { s -> tvPrice.text = s }
                    }
                }
            }
        }
    }

    /**
     * Listeners are removed first so that end(), which jumps each animator to its final value,
     * triggers none of their callbacks. Clearing the list afterwards makes a second call do
     * nothing.
     */
    fun clearTooltipAnimation() {
        animationsList.forEach {
            it.removeAllListeners()
            it.end()
            it.cancel()
        }

        animationsList.clear()
    }

    /**
     * Reads the tooltip straight from bundle.content rather than the converted content. It returns
     * false when content or tooltip is null, or when the tooltip is empty.
     */
    fun isTooltipEnabled(): Boolean {
        val v = bundle.content?.tooltip
        return v != null && v.isNotEmpty()
    }

    /**
     * The listener is attached to vgContent, not to this LinearLayout, so taps elsewhere in the
     * card, such as the tooltip, do not reach it. Passing null clears it there.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        vgContent.setOnClickListener(listener)
    }


    /**
     * Selection is read from and written to vgContent only, so this view's own selected flag stays
     * unchanged.
     */
    override fun isSelected(): Boolean {
        return vgContent.isSelected
    }

    override fun setSelected(selected: Boolean) {
        vgContent.isSelected = selected
    }
}
