/*
 * Base finder card that wraps subclass content in a white holder, turns each drag release into a
 * skip or a snap back, and positions itself for appear states. setCardTransitionCallback shares
 * one callback between this view and the gesture detector, and the release handling relies on it.
 * Promo cards bind their button with setupPromoCardAction, and trackPromoActionClick tracks those
 * clicks.
 */
package com.peltaza.app.finder.scrollablefinder.card

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout

import com.peltaza.app.common.navigation.deeplink.DeeplinkResponse
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.scrollablefinder.layout.ScrollableFinderGestureDetector
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.finder.scrollablefinder.layout.animateSkipActionOnGestureSkip
import com.peltaza.app.finder.scrollablefinder.layout.animateTranslationY

abstract class ScrollableCardView constructor(
    context: Context, attrs: AttributeSet?, styleRes: Int
) : FrameLayout(context, attrs, styleRes) {

    protected val holderView: ViewGroup = FrameLayout(context)
    private val gestureDetector = ScrollableFinderGestureDetector(this)
    var enableinteractions: Boolean = true
    abstract fun cardType(): Int
    var transitionCallback: ScrollableCardTransitionCallback? = null
    var needToBind: Boolean = true
    var cardViewPosition: Int = 0

    init {
        addView(holderView)
        holderView.setBackgroundColor(Color.WHITE)
        // createContentView runs during the base constructor, before subclass property
        // initializers, so it must not read subclass properties eagerly.
        holderView.addView(createContentView())
    }

    open fun onVisible() {}

    fun isAttached() = parent != null

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val detector = gestureDetector
        val isReleased = ev?.action == MotionEvent.ACTION_UP || ev?.action == MotionEvent.ACTION_CANCEL
        // Anything but UP or CANCEL, and any release without a positive tmpDy, goes to the wrapped
        // detector, whose result decides whether this card intercepts.
        if (!isReleased || !(detector.tmpDy > 0f)) {
            return detector.gestureDetector.onTouchEvent(ev)
        }
        // Finger lifted after a drag: skip the card past the threshold, otherwise move it back
        detector.startScroll = false
        // Skip only when dragged at least skipThreshold and the callback allows navigation; a null
        // callback counts as refusal, so the card animates back.
        if (detector.view.translationY >= detector.skipThreshold &&
            detector.cardViewTransitionCallback?.canNavigate() == true
        ) {
            detector.cardViewTransitionCallback?.onSkipFromGesture()
        } else {
            // Animate the translation back to 0 and the skip action to 0, then let the host return
            // the next card.
            detector.view.animateTranslationY(0f, 1f, 100L)
            detector.view.animateSkipActionOnGestureSkip(0f)
            detector.cardViewTransitionCallback?.onAppearNextBack()
        }
        if (detector.view is ScrollableUserCardView) {
            detector.view.enableinteractions = true
        }
        return false
    }

    /**
     * Assign through here rather than setting transitionCallback directly, or the detector keeps
     * no callback.
     */
    fun setCardTransitionCallback(callback: ScrollableCardTransitionCallback) {
        this.transitionCallback = callback
        gestureDetector.cardViewTransitionCallback = callback
    }

    abstract fun createContentView(): View

    open fun notifyUpdate() {

    }

    open fun prepareToAppear() {

    }

    fun updateAppearState(state: ScrollableCardAppearState) {
        when (state) {
            is ScrollableCardAppearState.Disappear -> Unit
            is ScrollableCardAppearState.PrepareToDisappear -> Unit
            is ScrollableCardAppearState.Appear -> {
                this.y = 0f
                // Set after y, so the final translation is 0 and the card sits at its laid-out
                // position.
                translationY = 0f
                this.scaleX = 1f
                this.scaleY = 1f
            }
            is ScrollableCardAppearState.PrepareToAppear -> {
                y = context.screenHeightPx().toFloat()
                // y now reads the screen height, so the card ends shifted down by one screen
                // height before prepareToAppear runs.
                translationY = y
                this.scaleX = 1f
                this.scaleY = 1f
                prepareToAppear()
            }
        }
    }

    fun setupPromoCardAction(
        promoAction: Card.PromoCardAction?,
        listener: FinderAdapterEventListener,
        actionButton: Button,
        senderId: Long?,
        trackEvent: String,
        promoType: String?,
    ) {
        // A null action hides the button. Otherwise the title is shown, and each click tracks
        // first, then opens the deeplink if present or calls onActionClick, both with
        // skipPromoCard.
        if (promoAction != null) {
            actionButton.visible()
            actionButton.text = promoAction.title
            val deeplink = promoAction.deeplink
            if (deeplink != null) {
                actionButton.onSingleClick {
                    trackPromoActionClick(trackEvent, null, listener, promoType)
                    listener.onDeepLink(deeplink, "skipPromoCard")
                }
            } else {
                actionButton.onSingleClick {
                    trackPromoActionClick(trackEvent, null, listener, promoType)
                    listener.onActionClick("skipPromoCard")
                }
            }
        } else {
            actionButton.gone()
        }
    }

    fun trackPromoActionClick(
        trackEvent: String,
        senderId: Long?,
        listener: FinderAdapterEventListener,
        promoType: String?,
    ) {
        // With a promoType such as "x", params is the toJson of promo_type to "x", sent via
        // onTrack; without one, onTrackAndSender gets no params and the senderId.
        if (promoType != null) {
            val params = mapOf("promo_type" to promoType).toJson()
            listener.onTrack(trackEvent, params)
        } else {
            listener.onTrackAndSender(trackEvent, null, senderId)
        }
    }
}
