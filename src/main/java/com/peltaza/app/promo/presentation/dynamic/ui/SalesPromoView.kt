/*
 * Builds a full-screen sales promo with Anko from one PromoOffer and hands bundle, continue, terms
 * and close taps to a DynamicPromoView.PromoListener. The init block derives three layout flags
 * from the offer. createView lays out a background image above a bottom-anchored column: badge,
 * title, subtitle, an optional row of three bundle items, the continue button, three hidden
 * caption lines and a close button. It then posts setUpData to fill in images and text. When the
 * host calls onViewAppeared, the second bundle (or the only one) is reported as the starting
 * choice and marked selected. Every selection, at start or by tap, passes through
 * applyUIChangesRelatedToSelectedBundle, which decides whether the disclaimer and terms lines
 * show.
 */
package com.peltaza.app.promo.presentation.dynamic.ui

import android.animation.LayoutTransition
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import com.peltaza.app.R
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.PromoOfferBundle
import com.peltaza.app.presentation.ui.views.widgets.mixviews.v2.PromoV2ItemView
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoView
import com.peltaza.app.promo.presentation.dynamic.util.DisclaimerUtils
import com.peltaza.app.ui.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.createDrawable
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.getSelectableItemBackgroundBorderlessResource
import com.peltaza.app.ui.anko.getSelectableItemBackgroundResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.screenWidthPx
import com.peltaza.app.ui.widget.button.PulsingContinueButton
import com.peltaza.app.ui.widget.image.BottomCropImage
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import kotlin.math.roundToInt

class SalesPromoView(
    private val promoOffer: PromoOffer,
    private var promoListener: DynamicPromoView.PromoListener
): BaseDynamicPromoViewAnkoComponent() {

    /**
     * These three flags are fixed once in init and only read while createView builds the layout,
     * so changes to the offer after construction do not reach them.
     */
    private var isBadgeEnabled: Boolean = false
    private var isSingleBundle: Boolean = false
    private var isServiceTermsEnabled: Boolean = false
    private lateinit var vgRoot: ViewGroup
    private lateinit var ivBackgroundImage: ImageView
    /**
     * This field is public because SalesPromoSetUpDataLambda reads it to resolve the badge color
     * and dip size.
     */
    lateinit var tvBadge: AppCompatTextView
    private lateinit var tvTitle: AppCompatTextView
    private lateinit var tvSubtitle: AppCompatTextView
    /**
     * The bundle row exists only when the offer has at least three bundles. Otherwise this stays
     * null and getBundlesFromContainer returns an empty list.
     */
    private var bundlesContainer: ViewGroup? = null
    private lateinit var btnContinue: PulsingContinueButton
    /**
     * These captions stay null until createView runs. Every use goes through ?., so calls made
     * before then do nothing.
     */
    private var tvSecuredWithGooglePlay: TextView? = null
    private var tvDisclaimer: TextView? = null
    private var tvTerms: TextView? = null

    init {
        // The badge shows only for a non-null, non-empty title. A badge object with a blank title
        // is still hidden.
        this.isBadgeEnabled = !promoOffer.badge?.title.isNullOrEmpty()
        // "Single" here means fewer than three bundles: with 0, 1 or 2 bundles, no bundle row is
        // built and the layout uses larger vertical gaps.
        this.isSingleBundle = promoOffer.bundles.size < 3
        // This is also true for an empty bundle list. The flag only decides whether the continue
        // button gets a 16dp bottom margin; the terms line's visibility is set later per selected
        // bundle.
        this.isServiceTermsEnabled = promoOffer.bundles.none { it.isFeature }
    }

    override fun createView(ui: AnkoContext<ViewGroup>): View {
        val screenHeight = ui.ctx.screenHeightPx()
        // The gaps scale with screen height. On a 2000px-tall screen this gives 200px with fewer
        // than three bundles and 120px otherwise.
        val contentMarginTop: Int = if (isSingleBundle) (screenHeight * 0.10f).roundToInt() else  (screenHeight * 0.06f).roundToInt()
        // On a 2000px screen this is 80px. Despite its name, it is used only to derive the top
        // margin of the bundle row.
        val ctaMarginBottom: Int = (screenHeight * 0.04f).roundToInt()
        return ui.frameLayout {
            clipChildren = false
            // A clickable root consumes touches, so taps on empty areas of the promo do not fall
            // through to views underneath.
            isClickable = true
            isFocusable = true
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
            backgroundColorResource = R.color.grey_5

            relativeLayout {
                // The image fills the space above the content column because of the ABOVE rule on
                // contentContainerId. The column itself is pinned to the bottom of the
                // RelativeLayout.
                ivBackgroundImage = ankoView({ BottomCropImage(it) }, theme = 0) {
                    layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent).apply {
                        addRule(RelativeLayout.ABOVE, contentContainerId)
                    }
                }

                verticalLayout {
                    // This id must match the one used in the image's ABOVE rule, or the image
                    // would cover the whole layout.
                    id = contentContainerId
                    clipChildren = false
                    tvBadge = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        isAllCaps = true
                        textAppearance = R.style.TextDisplay2
                        gravity = Gravity.CENTER
                        typeface = font(R.font.roboto_black)
                        textColor = colorRes(R.color.white)
                        textSize = 24f
                        topPadding = dip(12)
                        bottomPadding = dip(12)
                        leftPadding = dip(14)
                        rightPadding = dip(14)

                        // This black background is only the default. setUpData replaces it when
                        // the offer's badge supplies a light background color.
                        background = createDrawable {
                            stateColor = colorRes(R.color.black)
                            stateCornerRadius = dip(4).toFloat()
                        }

                        // Auto-size shrinks the badge text in 2sp steps from 24sp down to 14sp to
                        // fit; the last argument 2 is TypedValue.COMPLEX_UNIT_SP.
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,
                            14, 24, 2, 2)

                        // The badge is hidden with gone, so it takes no space, and its 20dp top
                        // margin disappears with it.
                        if (!isBadgeEnabled) gone()
                    }.lparams {
                        gravity = Gravity.CENTER_HORIZONTAL
                        topMargin = dip(20)
                        leftMargin = dip(24)
                        rightMargin = dip(24)
                    }

                    tvTitle = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        typeface = font(R.font.roboto_black)
                        textSize = 32f
                        textColor = colorRes(R.color.black)
                        gravity = Gravity.CENTER
                    }.lparams {
                        gravity = Gravity.CENTER_HORIZONTAL
                        leftMargin = dip(24)
                        rightMargin = dip(24)
                        topMargin = if (isSingleBundle) contentMarginTop else contentMarginTop
                    }

                    tvSubtitle = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        typeface = font(R.font.roboto)
                        setTextSize(17f)
                        textColor = colorRes(R.color.black)
                        gravity = Gravity.CENTER
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,
                            13, 17, 2, 2)
                    }.lparams {
                        gravity = Gravity.CENTER_HORIZONTAL
                        leftMargin = dip(24)
                        rightMargin = dip(24)
                        topMargin = dip(12)
                    }

                    // The bundle row is built only when the offer has three or more bundles.
                    if (!isSingleBundle) {
                        bundlesContainer = ankoView(HORIZONTAL_LAYOUT_FACTORY, theme = 0) {
                            gravity = Gravity.CENTER_HORIZONTAL
                            clipChildren = false
                            // The CHANGING transition animates size changes of the items when
                            // selection changes their content.
                            layoutTransition = LayoutTransition().apply {
                                enableTransitionType(LayoutTransition.CHANGING)
                            }
                            val thirdRootBundles = promoOffer.sortedThreeBundles
                            // The second of the sorted three is reported before the items are
                            // built, so the selectedBundle checks in the loop run after the
                            // listener has heard of this starting choice.
                            val bundleInitialSelected: PromoOfferBundle? = thirdRootBundles.getOrNull(1)
                            bundleInitialSelected?.let { // by default > second item is selected
                                promoListener.onBundleSelectOnStart(it)
                            }
                            thirdRootBundles.forEach { bundle ->
                                ankoView({ PromoV2ItemView(it, bundle) }, theme = 0) {
                                    onSingleClick {
                                        // Tapping an unselected bundle marks it and shows its
                                        // tooltip. Tapping the current one again skips this but
                                        // still notifies the listener below.
                                        if (promoListener.selectedBundle != bundle) {
                                            isSelected = true
                                            animateShowTooltip()
                                        }

                                        // Every other selected item is cleared. Its tooltip fade
                                        // is posted so it runs after the current event finishes.
                                        getBundlesFromContainer().forEach {
                                            if ((it.bundle != bundle) && it.isSelected) {
                                                it.post { it.toTransparentColor() }
                                                it.isSelected = false
                                            }
                                        }
                                        // The listener is told first and the disclaimer and terms
                                        // lines are refreshed after. For example, tapping the
                                        // third bundle while the second is selected hides the
                                        // second's tooltip, shows the third's, then updates the
                                        // captions for the third.
                                        promoListener.onBundleClick(bundle)
                                        applyUIChangesRelatedToSelectedBundle(bundle)
                                    }

                                    // This marks an item as selected while it is built, if the
                                    // listener already holds its bundle as the selection.
                                    if (promoListener.selectedBundle == bundle) {
                                        isSelected = true
                                        animateShowTooltip()
                                    }
                                }.lparams {
                                    // Three items share the screen width minus 8dp and three 4dp
                                    // gaps. On a 1080px screen at density 3, this gives (1080 - 24
                                    // - 36) / 3 = 340px each.
                                    width = (context.screenWidthPx() - dip(8) - (dip(4) * 3)) / 3
                                }
                            }
                        }.lparams(matchParent, wrapContent) {
                            gravity = Gravity.CENTER_HORIZONTAL
                            // On a 2000px screen at density 2, this is 80 - 40 = 40px; on short
                            // screens the margin can go negative.
                            topMargin = ctaMarginBottom - dip(20)
                        }
                    }

                    btnContinue = ankoView({ PulsingContinueButton(it) }, theme = 0) {
                        // The button does not pulse on its own when the view starts.
                        setAnimateOnStart(false)
                        setColor(colorRes(R.color.ultra))
                        setText(string(R.string.continue_).toString())
                        setTextColor(colorRes(R.color.white))
                        setTextSize(17f)

                        onSingleClick {
                            promoListener.onClickContinueButton()
                        }
                    }.lparams(matchParent, wrapContent) {
                        // With fewer than three bundles, the button takes the large screen-scaled
                        // gap that the missing bundle row would otherwise fill; with the row
                        // present, it sits 20dp below it.
                        topMargin = if (isSingleBundle) contentMarginTop else {
                            dip(20)
                        }
                        if (!isServiceTermsEnabled) {
                            bottomMargin = dip(16)
                        }
                        leftMargin = dip(16)
                        rightMargin = dip(16)
                    }

                    // This label starts hidden; onViewAppeared shows it only when the offer sets
                    // withSecurityText.
                    tvSecuredWithGooglePlay = textView {
                        gone()
                        isClickable = false
                        isFocusable = false
                        text = ui.ctx.getString(R.string.payment_policy_secured_google_play_label_text)
                        alpha = 0.80f

                        gravity = Gravity.CENTER
                        textAppearance = R.style.Caption
                        textSize = 12f
                        textColor = colorRes(R.color.black)

                        // The !! throws if the ic_secured drawable cannot be loaded. The icon is
                        // tinted black to match the label text.
                        val securedDrawable: Drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_secured)!!)
                        securedDrawable.setTint(ContextCompat.getColor(ui.ctx, R.color.black))
                        compoundDrawablePadding = dip(6)
                        setCompoundDrawablesWithIntrinsicBounds(securedDrawable, null, null, null)

                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                        weight = 0f
                        topMargin = dip(4)
                        bottomMargin = dip(4)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                    // The disclaimer starts hidden and gets its text and visibility from
                    // applyUIChangesRelatedToSelectedBundle. minLines reserves two lines of height
                    // once it is shown.
                    tvDisclaimer = textView {
                        gone()
                        isClickable = false
                        isFocusable = false
                        alpha = 0.80f
                        gravity = Gravity.CENTER
                        textAppearance = R.style.Caption
                        textSize = 12f
                        minLines = 2
                    }.lparams {
                       width = wrapContent
                       height = wrapContent
                       weight = 0f
                       topMargin = dip(4)
                       bottomMargin = dip(4)
                       leftMargin = dip(16)
                       rightMargin = dip(16)
                       gravity = Gravity.CENTER_HORIZONTAL
                    }

                    // The terms link starts hidden and shows only when the selected bundle's
                    // disclaimer asks for terms.
                    tvTerms = textView {
                        gone()
                        text = string(R.string.terms_elixir)
                        alpha = 0.80f
                        gravity = Gravity.CENTER
                        textAppearance = R.style.Caption
                        backgroundResource = getSelectableItemBackgroundResource()
                        onSingleClick {
                            promoListener.onTermsClick()
                        }
                        padding = dip(4)
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                        weight = 0f
                        topMargin = dip(4)
                        bottomMargin = dip(4)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                }.lparams(matchParent, wrapContent) {
                    // Anchoring the column to the bottom lets the background image take whatever
                    // height remains above it.
                    alignParentBottom()
                }

            }.lparams(matchParent, wrapContent)

            // Close button
            imageButton {
                // The borderless ripple gives touch feedback without drawing a box behind the
                // close icon.
                backgroundResource = getSelectableItemBackgroundBorderlessResource()
                imageResource = R.drawable.ic_close_trial
                isClickable = true
                isFocusable = true
                padding = dip(8)
                onSingleClick {
                    promoListener.onClickClosePromo()
                }
            }.lparams(wrapContent, wrapContent) {
                topMargin = dip(8)
                leftMargin = dip(8)
                gravity = Gravity.START or Gravity.TOP
            }

            // setUpData is posted instead of called directly, so it runs on the view's message
            // queue after createView returns. All lateinit views are assigned by then.
            post {
                setUpData()
            }
        }.also { v ->
            this.vgRoot = v as ViewGroup
        }
    }

    // Fills the views built in createView from the offer: background art, badge, title and subtitle.
    private fun setUpData() {
        // The background image loads only when the offer has an image URL; otherwise the grey root
        // background shows.
        promoOffer.imageUrl?.let { ivBackgroundImage.glide(it) }
        promoOffer.badge?.let { badge ->
            tvBadge.text = badge.title
            // Only the light variant of the badge colors is read. When it is present, the badge
            // background is rebuilt with that color and the same 4dp radius.
            badge.bgColor?.light?.let { bgColor ->
                tvBadge.background = createDrawable { SalesPromoSetUpDataLambda(this@SalesPromoView, bgColor).invoke(this) }
            }
            badge.textColor?.light?.let { tvBadge.textColor = tvBadge.color(it) }
        }
        tvTitle.text = promoOffer.title
        // The subtitle falls back to the offer description when there is no subtitle; if both are
        // null, the text is cleared.
        tvSubtitle.text = promoOffer.subtitle ?: promoOffer.desc
    }

    /**
     * This reads the bundle row's children and keeps only PromoV2ItemView instances. Nulls from
     * getChildAt are dropped, and with no row the list is empty.
     */
    fun getBundlesFromContainer(): List<PromoV2ItemView> {
        return (0..(bundlesContainer?.childCount ?: 0)).map { pos ->
            bundlesContainer?.getChildAt(pos)
        }.filterIsInstance<PromoV2ItemView>().toList()
    }

    /**
     * The starting choice comes from promoOffer.bundles in its given order, not from
     * sortedThreeBundles. The matching item in the row is found by equality with that bundle.
     */
    override fun onViewAppeared(promoView: View) {
        val bundleInitialSelected: PromoOfferBundle? = promoOffer.bundles.getOrNull(1) // by default > second item is selected
                ?: promoOffer.bundles.getOrNull(0) // > First item (when there is only one bundle)

        // With fewer than three bundles there are no items to mark, so only the listener and the
        // disclaimer and terms lines are updated. With no bundles at all, nothing in this block
        // runs.
        bundleInitialSelected?.let {
            promoListener.onBundleSelectOnStart(it)
            applyUIChangesRelatedToSelectedBundle(it)
            getBundlesFromContainer().forEach {
                if (it.bundle == bundleInitialSelected) {
                    it.isSelected = true
                    it.animateShowTooltip()
                }
            }
        }

        // Show or hide Google play security text
        tvSecuredWithGooglePlay?.setVisible(promoOffer.withSecurityText)
    }

    /**
     * This only updates the two caption lines; item selection state is handled by the callers.
     */
    fun applyUIChangesRelatedToSelectedBundle(selectedBundle: PromoOfferBundle) {
        val disclaimer = selectedBundle.disclaimer
        // Is disclaimer visible?
        val disclaimerTextForPromo: CharSequence? = DisclaimerUtils.getDisclaimerTextForPromo(tvDisclaimer?.context, selectedBundle)
        tvDisclaimer?.setVisible(!disclaimerTextForPromo.isNullOrEmpty())
        tvDisclaimer?.text = disclaimerTextForPromo

        // Is terms and conditions visible?
        val isServiceTermsEnabled = disclaimer?.showTerms ?: false
        tvTerms?.setVisible(isServiceTermsEnabled)

    }

    companion object {
        /**
         * The id is generated once for the class and shared by all instances, which is enough
         * because each instance only uses it within its own layout.
         */
        val contentContainerId: Int = View.generateViewId()
    }
}

/**
 * Takes back what animateShowTooltip revealed: the tooltip of a bundle that is no longer selected
 * goes transparent again.
 */
private fun PromoV2ItemView.toTransparentColor() {
    clearTooltipAnimation()
    tvTooltipText.alpha = 0f
}
