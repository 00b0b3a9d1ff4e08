/*
 * Builds a full-screen promo screen with Anko: a background image, a close button, an optional
 * info button, a pager of feature slides with a circle indicator, a row of bundle cards, a pulsing
 * continue button, an optional rewarded-ad button, and security, disclaimer and terms captions.
 * createView wires every click to the PromoListener and stores the pager, the card row and the
 * captions in fields. onViewAppeared then preselects a bundle, and
 * applyUIChangesRelatedToSelectedBundle refreshes the disclaimer, the terms visibility and the
 * daily pack slide text for whichever bundle is current. The stored views are null until
 * createView runs, so the other methods reach them through null-checked calls, and onDestroy
 * cancels the pager adapter's timer.
 */
package com.peltaza.app.promo.presentation.dynamic.ui

import android.animation.LayoutTransition
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.velnetia.repeatcircleindicator.RepeatCircleIndicator
import com.peltaza.app.R
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.PromoOfferBundle
import com.peltaza.app.common.data.payment.offer.mapPromoMixLimitsContent
import com.peltaza.app.presentation.ui.adapters.pagers.NewSubscriptionIPagerAdapter
import com.peltaza.app.presentation.ui.views.layouts.ViewPagerCustomDuration
import com.peltaza.app.presentation.ui.views.widgets.mixviews.v2.PromoV2ItemView
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoView
import com.peltaza.app.promo.presentation.dynamic.util.DisclaimerUtils
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.getSelectableItemBackgroundBorderlessResource
import com.peltaza.app.ui.anko.getSelectableItemBackgroundResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.isLowScreenHeight
import com.peltaza.app.ui.screenWidthPx
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.button.PulsingContinueButton

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * promoOffer and promoListener can be reassigned, but bundles and the built views are taken from
 * the values present at construction and in createView, so a later reassignment does not rebuild
 * the cards.
 */
class MixLimitPromoView(
        var promoOffer: PromoOffer,
        var promoListener: DynamicPromoView.PromoListener,
) : BaseDynamicPromoViewAnkoComponent() {

    /**
     * Assigned inside createView once the pager is laid out; only its context is read later, to
     * format slide text.
     */
    var viewPager: ViewPagerCustomDuration? = null
    /**
     * Created with the object so its typeView and features can be filled in before it is attached
     * to the pager; onDestroy reaches its timer through this field.
     */
    val pagerAdapter = NewSubscriptionIPagerAdapter()
    /**
     * The horizontal row holding one PromoV2ItemView per bundle; getBundlesFromContainer reads the
     * cards back from it.
     */
    var bundlesContainer: ViewGroup? = null

    /**
     * All three captions start gone; their visibility is set later from the selected bundle and
     * the offer.
     */
    var tvTerms:TextView? = null
    var tvDisclaimer:TextView? = null
    var tvSecuredWithGooglePlay:TextView? = null

    /**
     * Read once when the object is built; its order is the order of cards in the row, and
     * onViewAppeared preselects index 1, falling back to index 0.
     */
    val bundles = promoOffer.sortedThreeBundles

    override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
        // Only backgroundUrl is used from the mapped content.
        val dynamicPromo = promoOffer.mapPromoMixLimitsContent
        frameLayout {
            clipChildren = false
            backgroundColorResource = R.color.grey_5
            // A clickable root consumes touches, so taps on empty areas do not reach views beneath
            // the promo.
            isClickable = true
            isFocusable = true
            lparams(width = matchParent, height = matchParent)

            imageView {
                // The image is loaded only for a non-null, non-empty URL; otherwise the ImageView
                // stays empty.
                dynamicPromo.backgroundUrl?.let {
                    if (it.isNotEmpty()) {
                        glide(it)
                    }
                }
            }.lparams(width = matchParent, height = wrapContent)

            imageButton {
                backgroundResource = getSelectableItemBackgroundBorderlessResource()
                imageResource = R.drawable.ic_close_round_light
                visible()
                isClickable = true
                isFocusable = true
                padding = dip(4)
                onSingleClick {
                    promoListener.onClickClosePromo()
                }
            }.lparams(width = wrapContent, height = wrapContent) {
                topMargin = dip(6)
                leftMargin = dip(6)
                gravity = Gravity.TOP or Gravity.START
            }

            // The info button exists only when infoFeatures has at least one entry; a null list
            // counts as zero.
            if ((promoOffer.infoFeatures?.size ?: 0) > 0) {
                imageButton {
                    backgroundResource = getSelectableItemBackgroundBorderlessResource()
                    imageResource = R.drawable.ic_info_contrast
                    isClickable = true
                    isFocusable = true
                    padding = dip(8)
                    onSingleClick {
                        promoListener.onClickInfoButton()
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    topMargin = dip(8)
                    rightMargin = dip(8)
                    gravity = Gravity.TOP or Gravity.END
                }
            }

            // Built before the pager so the pager setup below can either bind it or hide it; it
            // sits in the root frame, 16dp from the top and centered.
            val repeatCircleIndicator = RepeatCircleIndicator(context).apply {
                gravity = Gravity.CENTER
                orientation = LinearLayout.HORIZONTAL
                configureIndicator(dip(8), dip(8), dip(3))
                mIndicatorBackgroundResId = R.drawable.bg_pin_black
                mIndicatorUnselectedBackgroundResId = R.drawable.bg_indicator_login_unselect
                checkIndicatorConfig(context)
                setAnimator(R.anim.anim_circle_indicator)
            }
            addView(repeatCircleIndicator)
            repeatCircleIndicator.lparams(width = wrapContent, height = dip(16)) {
                topMargin = dip(16)
                gravity = Gravity.CENTER_HORIZONTAL
            }

            linearLayout {
                clipChildren = false
                orientation = LinearLayout.VERTICAL

                frameLayout {
                    val viewPagerCustomDuration = ViewPagerCustomDuration(context).apply {
                        // Low screen height forces SMALL whatever the offer; otherwise rewarded
                        // offers get MEDIUM and the rest BIG.
                        if (context.isLowScreenHeight()) {
                            pagerAdapter.typeView = NewSubscriptionIPagerAdapter.TypeView.SMALL
                        } else {
                            if (promoOffer.rewarded) {
                                pagerAdapter.typeView = NewSubscriptionIPagerAdapter.TypeView.MEDIUM
                            } else {
                                pagerAdapter.typeView = NewSubscriptionIPagerAdapter.TypeView.BIG
                            }

                        }
                        val supportedFeaturesList = promoListener.supportedFeaturesList
                        // one slide per offer slide id, in the offer's order
                        val slides = promoOffer.slides
                                .mapNotNull { slide -> supportedFeaturesList.find { it.featureName.id == slide.toInt() } }
                                .toCollection(ArrayList())
                        // A supported feature with id -1 is put in front of the mapped slides,
                        // e.g. offer slides 3 and 20 with supported features 3, 20 and -1 give
                        // pages -1, 3, 20. Ids with no supported feature are dropped by
                        // mapNotNull.
                        promoListener.supportedFeaturesList.find { it.featureName.id == -1 }?.let {
                            slides.add(0, it)
                        }
                        pagerAdapter.features = slides
                        adapter = pagerAdapter
                        // The pager is moved to page 0 only when its current item is neither 0 nor
                        // 1.
                        if (!(currentItem == 0 || currentItem == 1)) {
                            setCurrentItem(0)
                        }
                        // With zero or one slide there is nothing to page between, so the
                        // indicator is hidden instead of bound.
                        if (pagerAdapter.features.size > 1) {
                            repeatCircleIndicator.setViewPager(this)
                        } else {
                            repeatCircleIndicator.gone()
                        }
                        // Keeps every page alive off screen by setting the limit to the page
                        // count.
                        offscreenPageLimit = adapter?.count ?: 0
                    }
                    addView(viewPagerCustomDuration)
                    viewPagerCustomDuration.lparams(width = wrapContent, height = wrapContent) {
                        gravity = Gravity.CENTER_VERTICAL
                    }.apply {
                        this@MixLimitPromoView.viewPager = this
                    }
                }.lparams(width = matchParent, height = wrapContent, weight = 1f) {

                }

                linearLayout {
                    clipChildren = false
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_HORIZONTAL

                    // CHANGING animates size and position changes of cards that stay in the row,
                    // such as a card growing when its tooltip is shown.
                    layoutTransition = LayoutTransition().apply {
                        enableTransitionType(LayoutTransition.CHANGING)

                    }

                    for (bundle in bundles) {
                        val promoV2ItemView = PromoV2ItemView(context, bundle).apply {
                            onSingleClick {
                                // When the card's bundle is not already the listener's selected
                                // bundle, the card is selected and its tooltip shown. Every other
                                // selected card is then deselected at once and again in a posted
                                // runnable on a later message-loop pass. The listener and the
                                // captions are updated even when the already selected card is
                                // tapped again.
                                if (promoListener.selectedBundle != bundle) {
                                    isSelected = true
                                    animateShowTooltip()
                                }
                                for (subBundle in getBundlesFromContainer()) {
                                    if (subBundle.bundle != bundle && subBundle.isSelected) {
                                        subBundle.post { subBundle.isSelected = false }
                                        subBundle.isSelected = false
                                    }
                                }
                                promoListener.onBundleClick(bundle)
                                applyUIChangesRelatedToSelectedBundle(bundle)
                            }
                        }
                        addView(promoV2ItemView)
                        promoV2ItemView.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                            val spaceBetweenItems = dip(4)
                            val spaceFrame = dip(8)
                            // Each card gets a third of the screen width minus an 8dp frame and
                            // three 4dp gaps; e.g. a 1080px screen at density 2 gives (1080 - 16 -
                            // 24) / 3 = 346px with integer division.
                            val optimalWidth = ((context.screenWidthPx() - spaceFrame) - (spaceBetweenItems * 3)) / 3
                            width = optimalWidth
                        }
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                }.apply {
                    bundlesContainer = this
                }

                // Autostart is off and the pulse is started through post, so it runs on a later
                // message-loop pass after the button has been added to the layout.
                val continueButton = PulsingContinueButton(context).apply {
                    setAnimateOnStart(false)
                    setGradient(Color.parseColor("#8CE830"), Color.parseColor("#8CE830"))
                    setPulseColor(Color.parseColor("#8CE830"))
                    setText(string(R.string.continue_).toString())
                    setTextColor(colorRes(R.color.text_btn_primary))
                    setTextSize(17f)
                    onSingleClick { promoListener.onClickContinueButton() }
                    post {
                        playPulsAnimation()
                    }
                }
                addView(continueButton)
                continueButton.lparams(width = matchParent, height = wrapContent) {
                    // The gap above the button is 16dp when the rewarded button follows it and
                    // 24dp otherwise.
                    if (promoListener.isRewardedAvailableForShow(promoOffer)) {
                        topMargin = dip(16)
                    } else {
                        topMargin = dip(24)
                    }
                    rightMargin = dip(16)
                    leftMargin = rightMargin
                    bottomMargin = dip(12)
                }

                // The rewarded-ad button is added only if the listener reports a rewarded ad
                // available while the view is built; this is not re-checked later.
                if (promoListener.isRewardedAvailableForShow(promoOffer)) {
                    linearLayout {
                        orientation = LinearLayout.HORIZONTAL
                        backgroundResource = R.drawable.btn_secondary_gradient_elixir
                        gravity = Gravity.CENTER

                        onSingleClick {
                            promoListener.onRewardedButtonClick()
                        }

                        imageView {
                            backgroundResource = R.drawable.ic_videoad_black
                        }.lparams(width = wrapContent, height = wrapContent) {
                            topMargin = dip(14)
                            bottomMargin = topMargin
                            rightMargin = dip(12)
                            leftMargin = rightMargin
                        }

                        textView {
                            isAllCaps = true
                            text = string(R.string.promo_rewarder_free)
                            setTextColor(Color.parseColor("#212121"))
                            setTextSize(17f)
                            typeface = Typeface.create("sans-serif", Typeface.BOLD)
                        }.lparams(width = wrapContent, height = wrapContent) {
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        topMargin = dip(8)
                        bottomMargin = dip(16)
                        rightMargin = dip(16)
                        leftMargin = rightMargin
                    }
                }

                // Starts gone; onViewAppeared shows it only when the offer has withSecurityText.
                textView {
                    gone()
                    isClickable = false
                    isFocusable = false
                    text = context.getString(R.string.payment_policy_secured_google_play_label_text)
                    alpha = 0.8f
                    gravity = Gravity.CENTER
                    textAppearance = R.style.Caption
                    textSize = 12f
                    setTextColor(colorRes(R.color.black))
                    val secureDrawable: Drawable = ContextCompat.getDrawable(context, R.drawable.ic_secured)!!
                    val wrapDrawable = DrawableCompat.wrap(secureDrawable)
                    // The icon is wrapped before tinting so the tint applies to the wrapper given
                    // to this TextView.
                    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(ui.ctx, R.color.black))
                    compoundDrawablePadding = dip(6)
                    setCompoundDrawablesWithIntrinsicBounds(wrapDrawable, null, null, null)
                }.lparams(width = wrapContent, height = wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(4)
                    bottomMargin = topMargin
                    weight = 0f
                }.apply {
                    tvSecuredWithGooglePlay = this
                }

                // Text and visibility are set by applyUIChangesRelatedToSelectedBundle; minLines 2
                // keeps room for two lines once it is shown.
                textView {
                    gone()
                    isClickable = false
                    isFocusable = false
                    alpha = 0.8f
                    gravity = Gravity.CENTER
                    textAppearance = R.style.Caption
                    textSize = 12f
                    minLines = 2
                }.lparams(width = wrapContent, height = wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(4)
                    bottomMargin = topMargin
                    rightMargin = dip(16)
                    leftMargin = rightMargin
                    weight = 0f
                }.apply {
                    tvDisclaimer = this
                }

                // Shown only for a bundle whose disclaimer asks for terms while no rewarded ad is
                // available.
                textView {
                    gone()
                    text = string(R.string.terms_elixir)
                    alpha = 0.8f
                    gravity = Gravity.CENTER
                    textAppearance = R.style.Caption
                    setBackgroundResource(getSelectableItemBackgroundResource())
                    onSingleClick {
                        promoListener.onTermsClick()
                    }
                    dip(4).let {
                        setPadding(it, it, it, it)
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(4)
                    bottomMargin = topMargin
                    weight = 0f
                }.let {
                    tvTerms = it
                }

            }.lparams(width = matchParent, height = matchParent) {
                // The 48dp top margin leaves the top strip to the close button, info button and
                // indicator drawn in the root frame.
                topMargin = dip(48)
            }
        }
    }

    /**
     * Returns only children that are PromoV2ItemView, in row order; null entries and other views
     * are filtered out, and before createView the result is empty.
     */
    fun getBundlesFromContainer(): List<PromoV2ItemView> {
        val childCount = bundlesContainer?.childCount ?: 0
        return (0..childCount).map { bundlesContainer?.getChildAt(it) }
                .filterIsInstance<PromoV2ItemView>()
    }

    /**
     * Recomputes every bundle-dependent view: the disclaimer is shown only for non-empty text, and
     * terms only when showTerms is true and no rewarded ad is available. A null disclaimer counts
     * as showTerms false.
     */
    fun applyUIChangesRelatedToSelectedBundle(bundle: PromoOfferBundle) {
        val showTerms = bundle.disclaimer?.showTerms ?: false
        val disclaimerText = DisclaimerUtils.getDisclaimerTextForPromo(tvDisclaimer?.context, bundle)
        tvDisclaimer?.setVisible(!disclaimerText.isNullOrEmpty())
        tvDisclaimer?.text = disclaimerText
        val isRewardedAvailable = promoListener.isRewardedAvailableForShow(promoOffer)
        tvTerms?.setVisible(showTerms && !isRewardedAvailable)
        pagerAdapter.features.forEach { slide ->
            when (slide.featureName.id) {
                // daily pack slide shows the bundle's total worth
                20 -> bundle.content?.totalWorth?.let {
                    // The slide text is set only when the bundle has a totalWorth; otherwise the
                    // slide keeps its previous text. The adapter is refreshed once for each
                    // matching slide.
                    slide.text = viewPager?.context?.getString(R.string.promo_trial_mix_feature_daily_pack_description, it)
                    pagerAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Preselects the second bundle, or the first when there is only one, e.g. three bundles select
     * the middle card. With no bundles nothing is selected and only the security label is updated.
     * The listener gets onBundleSelectOnStart here, not onBundleClick.
     */
    override fun onViewAppeared(promoView: View) {
        val selectedBundle = bundles.getOrNull(1) ?: bundles.getOrNull(0)
        selectedBundle?.let { bundle ->
            promoListener.onBundleSelectOnStart(bundle)
            applyUIChangesRelatedToSelectedBundle(bundle)
            for (subBundle in getBundlesFromContainer()) {
                if (subBundle.bundle == bundle) {
                    // Every card holding the chosen bundle is marked selected and shows its
                    // tooltip.
                    subBundle.isSelected = true
                    subBundle.animateShowTooltip()
                }
            }
        }
        tvSecuredWithGooglePlay?.setVisible(promoOffer.withSecurityText)
    }

    override fun onDestroy() {
        // Does nothing when the adapter has no timer.
        pagerAdapter.timer?.cancel()
    }

}
