/*
 * Builds a full-screen promo card in code with Anko: a background image at the top, back and info
 * buttons over it, and a white rounded panel below holding the user's avatar, the offer title, a
 * countdown, the description, a purchase button and a dismiss button. createView lays out the
 * views, assigns the lateinit fields and then posts setUpData. setUpData fills in the offer text,
 * sends each tap to the promo listener through the SetUpData* handler classes and starts the
 * countdown. The countdown timer is the only running state: setUpData replaces it and onDestroy
 * cancels it.
 */
package com.peltaza.app.promo.presentation.dynamic.ui

import android.graphics.Color
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.peltaza.app.R
import com.peltaza.app.common.data.payment.PayUser
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.data.payment.offer.PromoOfferBundle
import com.peltaza.app.promo.presentation.dynamic.DynamicPromoView
import com.peltaza.app.ui.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.createDrawable
import com.peltaza.app.ui.anko.createSelector
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.selectableItemBackgroundResource
import com.peltaza.app.ui.anko.setDefaultState
import com.peltaza.app.ui.anko.setPressedState
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.widget.Corner
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.button
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Takes the offer to show and the listener that receives every tap; both are public so the handler
 * classes can reach them.
 */
class MatchExpiringPromoView(
    val promoObject: PromoOffer,
    val promoListener: DynamicPromoView.PromoListener
) : BaseDynamicPromoViewAnkoComponent() {

    /**
     * View references assigned inside createView. Reading them before that throws
     * UninitializedPropertyAccessException, and the timer and click handlers read them from
     * outside this class.
     */
    lateinit var tvTimer: TextView
    lateinit var btnContinue: ViewGroup
    lateinit var btnGotIt: Button
    lateinit var ibInfo: ImageButton
    lateinit var ibBack: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvDesc: AppCompatTextView
    lateinit var ivAvatar: CircleImageView

    /**
     * Null until a countdown starts; kept so setUpData can cancel an earlier timer and onDestroy
     * can stop the current one.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Read from the offer once, on first access. When null, the avatar gets no click listener and
     * no countdown starts.
     */
    private val user: PayUser? by lazy { promoObject.user }

    /**
     * Computed once, on first use while the continue button is built. Sorts the list from
     * promoObject.bundles in place by ascending order, then returns the first of
     * promoObject.bundles, or null if there are none. Example: orders 3, 1, 2 give the bundle with
     * order 1.
     */
    val purchaseBundle: PromoOfferBundle? by lazy {
        val bundles = promoObject.bundles

        bundles.sortBy { it.order }

        promoObject.bundles.firstOrNull()
    }

    override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
        frameLayout {
            val cornersRadius = dip(12).toFloat()

            // The content panel covers 73% of the screen, the background image fills the rest
            // and reaches under the panel's rounded corners.
            val rootHeight = context.screenHeightPx() * 0.73
            // Example: at density 3, dip(12) is 36 px. On a 2000 px screen rootHeight is 1460, and
            // the image is 2000 - 1460 + 72 = 612 px tall.
            val bottomContainerHeight = context.screenHeightPx() - rootHeight + 2 * cornersRadius

            backgroundColor = colorRes(R.color.grey_4)
            // A clickable root consumes taps that miss its children, so those taps do not reach
            // views behind the card.
            isClickable = true
            isFocusable = true
            clipChildren = false
            clipToPadding = false

            imageView {
                tag = "ivBackgroundImage"
                setImageResource(R.drawable.bg_match_expiring_promo_view)
                backgroundColor = color("#6236ff")
                scaleType = ImageView.ScaleType.CENTER_CROP
            }.lparams(matchParent, bottomContainerHeight.toInt()) {
                gravity = Gravity.TOP
            }

            // Declared as a plain ImageView, so it is made clickable and focusable here to act as
            // a button. The 8dp padding enlarges its touch and ripple area.
            ibBack = imageView {
                tag = "ibBack"
                setImageResource(R.drawable.ic_arrow_back_white_24dp)
                setBackgroundResource(R.drawable.ripple_effect_circle_light)
                isClickable = true
                isFocusable = true

                val padding = dip(8)
                setPadding(padding, padding, padding, padding)
            }.lparams(wrapContent, wrapContent) {

                val margins = dip(8)

                leftMargin = margins
                rightMargin = margins
                topMargin = margins
                bottomMargin = margins

                gravity = Gravity.TOP or Gravity.START
            }

            ibInfo = imageButton {
                tag = "ibInfo"
                setImageResource(R.drawable.ic_info_contrast)
                setBackgroundResource(R.drawable.ripple_effect_circle_light)
                isClickable = true
                isFocusable = true

                val padding = dip(8)
                setPadding(padding, padding, padding, padding)
            }.lparams(wrapContent, wrapContent) {

                val margins = dip(8)

                leftMargin = margins
                rightMargin = margins
                topMargin = margins
                bottomMargin = margins

                gravity = Gravity.TOP or Gravity.END
            }

            verticalLayout {
                orientation = LinearLayout.VERTICAL
                // Only the top-left and top-right corners are rounded, so the bottom of the panel
                // meets the screen edge squarely.
                backgroundDrawable = createDrawable {
                    stateCorners = Corner().apply {
                        radius = cornersRadius
                        tl = true
                        tr = true
                    }

                    stateColor = colorRes(R.color.white)
                }

                ivAvatar = ankoView({ CircleImageView(it) }, theme = 0) {
                    glide(user?.avatar?.urlS.orEmpty())
                }.lparams(dip(112), dip(112)) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    // The negative margin lifts the 112dp avatar 37dp above its slot, so it
                    // overlaps the panel's upper edge.
                    topMargin = -dip(37)
                }

                tvTitle = textView {
                    tag = "tvTitle"

                    textSize = 17f
                    textColor = colorRes(R.color.black)
                    typeface = font(R.font.roboto_bold)

                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(32)
                    leftMargin = dip(20)
                    rightMargin = dip(20)
                }

                tvTimer = textView {
                    tag = "tvTimer"

                    // Shows the default time until the first countdown tick replaces it, and again
                    // after onFinish.
                    text = string(R.string.common_timer_default_time)
                    textSize = 34f
                    typeface = font(R.font.roboto_bold)
                    textColor = colorRes(R.color.black)

                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(8)
                    leftMargin = dip(20)
                    rightMargin = dip(20)
                }

                tvDesc = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    tag = "tvDesc"

                    textSize = 15f
                    textColor = colorRes(R.color.warm_grey)
                    typeface = font(R.font.roboto)
                    TextViewCompat.setLineHeight(this, dip(21))

                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(16)
                    leftMargin = dip(54)
                    rightMargin = dip(54)
                }

                // This empty spacer has weight 1, so it takes all leftover height and pushes both
                // buttons to the bottom of the panel.
                view {
                }.lparams(matchParent, 0) {
                    weight = 1f
                }

                // A horizontal layout that acts as a single button, with the bundle title, a
                // half-transparent divider and the label. Its corner radius of 100dp is more than
                // half of its 54dp height, so both ends are fully round.
                btnContinue = ankoView(HORIZONTAL_LAYOUT_FACTORY, theme = 0) {
                    tag = "btnContinue"

                    background = createSelector {
                        setDefaultState {
                            stateColor = color("#0bc299")
                            stateCornerRadius = dip(100).toFloat()
                        }

                        setPressedState {
                            stateColor = color("#08896C")
                            stateCornerRadius = dip(100).toFloat()
                        }
                    }

                    textView {
                        tag = "tvDaysCount"
                        // With no purchaseBundle, this text and the label are set to null and show
                        // nothing.
                        text = purchaseBundle?.content?.title
                        textSize = 15f
                        textColor = colorRes(R.color.white)
                        typeface = font(R.font.roboto_bold)
                        gravity = Gravity.CENTER
                        horizontalPadding = dip(32)
                        backgroundColor = Color.TRANSPARENT
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER_VERTICAL
                    }

                    view {
                        backgroundColor = colorRes(R.color.white)
                        alpha = .5f
                    }.lparams(dip(1), dip(32)) {
                        gravity = Gravity.CENTER_VERTICAL
                    }

                    textView {
                        tag = "tvButtonText"
                        text = purchaseBundle?.content?.label
                        textSize = 15f
                        textColor = colorRes(R.color.white)
                        typeface = font(R.font.roboto_bold)
                        gravity = Gravity.CENTER
                        backgroundColor = Color.TRANSPARENT
                    }.lparams(matchParent, wrapContent) {
                        gravity = Gravity.CENTER_VERTICAL
                    }
                }.lparams(matchParent, dip(54)) {
                    rightMargin = dip(16)
                    leftMargin = dip(16)
                }

                btnGotIt = button {
                    tag = "btnGotIt"
                    setBackgroundResource(selectableItemBackgroundResource)
                    text = string(R.string.common_got_it)
                    textColor = colorRes(R.color.black)
                    textSize = 17f
                    typeface = font(R.font.roboto_bold)
                    isAllCaps = false
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(12)
                    leftMargin = dip(16)
                    rightMargin = dip(16)
                    bottomMargin = dip(24)
                }

            }.lparams(matchParent, rootHeight.toInt()) {
                // The panel is rootHeight tall and anchored to the bottom, so it covers the lower
                // end of the background image.
                gravity = Gravity.BOTTOM
            }

            // Runs setUpData later on the UI thread. By then every lateinit view above has been
            // assigned.
            post { setUpData() }

        }
    }

    /**
     * Binds the offer text and the click handlers, then starts the countdown only when both a user
     * and a match expiry time exist.
     */
    private fun setUpData() {
        tvTitle.text = promoObject.title
        tvDesc.text = promoObject.desc

        ibBack.setOnClickListener(SetUpDataBackClick(this))
        ibInfo.setOnClickListener(SetUpDataInfoClick(this))

        user?.run {
            ivAvatar.setOnClickListener(SetUpDataUserClick(this@MatchExpiringPromoView, this))
        }

        btnContinue.setOnClickListener(SetUpDataContinueClick(this))
        btnGotIt.setOnClickListener(SetUpDataGotItClick(this))

        // The first let turns a non-null user into the offer's matchExpireTime, so a missing user
        // skips the countdown even when an expiry exists.
        user?.let { promoObject.matchExpireTime }?.let { purchaseTimer ->
            val now = System.currentTimeMillis()
            // expire is in seconds and now is in milliseconds. Example: an expire 90 s ahead
            // gives about 90000 ms, shown as 00:01:30. A past endDate gives a non-positive value,
            // so CountDownTimer calls onFinish right away.
            val diff = purchaseTimer.expire.times(1000).minus(now)

            // Cancelling first means a repeated call cannot leave two timers writing to tvTimer.
            countDownTimer?.cancel()

            // start() returns the timer itself, which is stored so onDestroy can cancel it.
            countDownTimer = SetUpDataCountDownTimer(diff, this).start()
        }
    }

    override fun onDestroy() {
        // Stops the ticks so that tvTimer is no longer updated after destruction. Does nothing if
        // no countdown was started.
        countDownTimer?.cancel()
    }

}
