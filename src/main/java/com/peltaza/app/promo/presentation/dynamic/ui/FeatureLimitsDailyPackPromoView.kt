/*
 * Builds a full-screen promo for a feature-limit offer from the offer's lowest-order bundle: a
 * background picture at the top and a bottom-anchored block with an icon, title, subtitle and two
 * buttons. createView builds the tree, reports the chosen bundle to the listener and stores the
 * root in rootView. playShowAnimation must come after createView, because it reads rootView and
 * the lateinit views. The root and each shown child start at alpha 0 and become visible only
 * through the show animation. Both buttons only call the listener. The picture's height is set to
 * the screen height minus the content block's height once that block has a measured size.
 */
package com.peltaza.app.promo.presentation.dynamic.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Log
import android.view.Gravity
import android.view.View
import com.peltaza.app.ui.animations.AppInterpolators
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.peltaza.app.R
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoView
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.selectableItemBackgroundResource
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.widget.image.BottomCropImage

import kotlin.math.roundToInt

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.button
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class FeatureLimitsDailyPackPromoView(
    private val promoOffer: PromoOffer,
    private var promoListener: DynamicPromoView.PromoListener
) : BaseDynamicPromoViewAnkoComponent() {

    /**
     * Assigned at the end of createView; reading it earlier, as playShowAnimation does, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: ViewGroup

    /**
     * Bundle with the lowest order
     */
    private val bundle by lazy {
        // Null when the offer has no bundles; the listener is then never told about a bundle.
        promoOffer.bundles.sortedBy { it.order }.firstOrNull()
    }
    private val content by lazy {
        // Null whenever bundle or its content is null, which leaves the title, subtitle and icon
        // unset.
        bundle?.content?.toFeaturesMixContent()
    }
    lateinit var vgContent: ViewGroup
    lateinit var tvTitle: TextView
    lateinit var tvDescription: TextView
    lateinit var ivBackgroundImage: ImageView
    lateinit var ivFeatureIcon: ImageView
    lateinit var btnContinue: Button
    lateinit var btnOkay: Button



    override fun createView(ui: AnkoContext<ViewGroup>): View {
        with(ui) {
            frameLayout {
                // The bundle is reported as soon as the view is built, before the user taps
                // anything.
                bundle?.let { promoListener.onBundleSelectOnStart(it) }
                // The spacer heights are fractions of the screen height; on a 2000 px screen they
                // are 200 px and 240 px.
                val tenPercentHeight = context.screenHeightPx() * 0.1f
                val twelvePercentHeight = context.screenHeightPx() * 0.12f
                Log.d("DevLog", "twelvePercentHeight $twelvePercentHeight")

                layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
                // A clickable full-screen root consumes touches, so they do not reach views behind
                // the promo.
                isClickable = true
                isFocusable = true
                clipChildren = false
                backgroundColorResource = R.color.grey_5
                alpha = 0f

                ivBackgroundImage = ankoView({ BottomCropImage(it) }, theme = 0) {
                    // Ordinal 0 picks the males picture, 1 the females picture and any other value
                    // the combined one.
                    val imageId = when (promoListener.lookigForGender.ordinal) {
                        0 -> R.drawable.img_outoffeatures_males
                        1 -> R.drawable.img_outoffeatures_females
                        else -> R.drawable.img_outoffeatures_both
                    }
                    setImageResource(imageId)
                    alpha = 0f
                }.lparams(matchParent, wrapContent) {
                    gravity = Gravity.TOP
                }

                vgContent = verticalLayout {
                    clipChildren = false

                    ivFeatureIcon = imageView {
                        // Only the light icon variant is loaded; without a URL the icon stays
                        // empty.
                        content?.iconUrl?.light?.let { glide(it) }
                        alpha = 0f
                    }.lparams(dip(80), dip(80)) {
                        // A negative margin of half the 80 dp size makes the icon straddle the top
                        // edge of the content block; clipChildren=false on both layouts lets the
                        // part outside be drawn.
                        topMargin = -dip(40)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                    // This is an empty spacer whose height scales with the screen rather than a
                    // fixed dp value.
                    view().layoutParams = LinearLayout.LayoutParams(
                        matchParent,
                        tenPercentHeight.roundToInt()
                    )

                    tvTitle = textView {
                        tag = "tvTitle"
                        textSize = 32f
                        textColor = colorRes(R.color.black)
                        gravity = Gravity.CENTER_HORIZONTAL
                        setTypeface(font(R.font.roboto_black))
                        text = content?.title
                        alpha = 0f
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                        rightMargin = dip(24)
                        leftMargin = dip(24)
                    }

                    tvDescription = textView {
                        tag = "tvDescription"
                        textSize = 17f
                        gravity = Gravity.CENTER_HORIZONTAL
                        textColor = colorRes(R.color.black)
                        setTypeface(font(R.font.roboto))
                        text = content?.subTitle
                        alpha = 0f
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(12)
                        gravity = Gravity.CENTER_HORIZONTAL
                        rightMargin = dip(24)
                        leftMargin = dip(24)
                    }

                    view().layoutParams = LinearLayout.LayoutParams(
                        matchParent,
                        twelvePercentHeight.roundToInt()
                    )

                    btnContinue = button {
                        tag = "btnAction"
                        isClickable = true
                        isAllCaps = false
                        text = string(R.string.daily_pack_feature_limit_daily_pack_open_store_button_text)
                        textSize = 17f
                        setTypeface(font(R.font.roboto_bold))
                        textColor = colorRes(R.color.white)
                        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_btn_violet_solid))
                        gravity = Gravity.CENTER

                        // The click is only passed to the listener; this view does not hide
                        // itself.
                        onSingleClick {
                            promoListener.openPremiumStoreWithFeature()
                        }
                        alpha = 0f
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(16)
                        rightMargin = dip(16)
                        leftMargin = dip(16)
                    }

                    btnOkay = button {
                        tag = "btnokay"
                        isClickable = true
                        isAllCaps = false
                        text = string(R.string.common_okay)
                        textSize = 17f
                        setTypeface(font(R.font.roboto_bold))
                        textColor = colorRes(R.color.ultra)
                        setBackgroundResource(selectableItemBackgroundResource)
                        gravity = Gravity.CENTER

                        onSingleClick {
                            promoListener.onClickGotItButton()
                        }
                        alpha = 0f
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(8)
                        rightMargin = dip(16)
                        leftMargin = dip(16)
                        bottomMargin = dip(12)
                    }

                }.lparams(matchParent, wrapContent) {
                    // Anchoring the block to the bottom leaves the space above it for the
                    // background picture.
                    gravity = Gravity.BOTTOM
                }

                // The background image fills the screen height left above the content
                if (!vgContent.isLaidOut || vgContent.isLayoutRequested) {
                    vgContent.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // Removing the listener makes it fire only once, so later layout
                            // changes do not resize the picture again.
                            view.removeOnLayoutChangeListener(this)
                            ivBackgroundImage.layoutParams =
                                ivBackgroundImage.layoutParams.apply {
                                    // Assigning layoutParams back triggers a new layout with the
                                    // new height.
                                    height = context.screenHeightPx() - vgContent.height
                                }

                        }
                    })

                } else {
                    ivBackgroundImage.layoutParams =
                        ivBackgroundImage.layoutParams.apply {
                            height = context.screenHeightPx() - vgContent.height
                        }
                }
            }.also { rootView = it }


        }
        return rootView
    }

    private fun View.getAlphaAnimation(fromValue: Float, toValue: Float): ObjectAnimator {
        return ObjectAnimator.ofFloat(this, View.ALPHA, fromValue, toValue)
    }

    private fun View.getTranslationYAnimation(fromValue: Float, toValue: Float): ObjectAnimator {
        return ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, fromValue, toValue)
    }

    // The same timing for every piece of the show animation.
    private fun ObjectAnimator.serUpDefaults(): ObjectAnimator = apply {
        // The duration is 300 ms.
        duration = 300
        interpolator = AppInterpolators.easeOutInterpolator
    }


    override fun playShowAnimation(onAnimationFinishListener: () -> Unit) {
        // Posting the work waits until layout has run, so ivFeatureIcon.height holds a measured
        // value and not 0.
        rootView.post {
            val animators = mutableListOf<Animator>()
            //background
            animators.add(rootView.getAlphaAnimation(0f, 1f).serUpDefaults())
            animators.add(ivBackgroundImage.getAlphaAnimation(0f, 1f).serUpDefaults())
            // The icon starts 1.5 times its own height below its place; an 80 dp icon at 3x
            // density is 240 px, so it slides up 360 px.
            val dy = ivFeatureIcon.height.times(1.5f)
                .also { Log.d("DevLog", "PromoOne: iconSize $it") }
            //icon
            animators.add(ivFeatureIcon.getAlphaAnimation(0f, 1f).serUpDefaults())
            animators.add(ivFeatureIcon.getTranslationYAnimation(dy,0f).serUpDefaults())
            //title
            animators.add(tvTitle.getAlphaAnimation(0f,1f).serUpDefaults())
            //description
            animators.add(tvDescription.getAlphaAnimation(0f,1f).serUpDefaults())
            //btnContinue
            animators.add(btnContinue.getAlphaAnimation(0f,1f).serUpDefaults())
            //btnOkay
            animators.add(btnOkay.getAlphaAnimation(0f,1f).serUpDefaults())
            AnimatorSet().apply {
                // All animators share the same 300 ms timing and run together, so everything fades
                // in at once and the finish callback fires a single time when the set ends.
                playTogether(animators)
                addListener(PlayShowAnimationListener(onAnimationFinishListener))
            }.start()
        }
    }
}
