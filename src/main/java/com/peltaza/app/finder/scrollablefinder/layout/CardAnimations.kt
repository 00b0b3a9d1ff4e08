package com.peltaza.app.finder.scrollablefinder.layout

import android.view.View
import com.peltaza.app.finder.scrollablefinder.card.ScrollableCardView
import com.peltaza.app.finder.scrollablefinder.card.ScrollableUserCardView

/**
 * Moves a finder card down by translationY and scales it. Without a duration (while the card is
 * dragged) the values apply at once; with one (on release) they are animated.
 */
fun View.animateTranslationY(translationY: Float, scale: Float, duration: Long = 0L) {
    animate().cancel()
    if (duration <= 0L) {
        this.translationY = translationY
        scaleX = scale
        scaleY = scale
    } else {
        animate().translationY(translationY).scaleX(scale).scaleY(scale).setDuration(duration).start()
    }
}

/**
 * While a user card is dragged past the skip threshold (percentage above 0) its skip icon shows;
 * at 0 the icon goes away again.
 */
fun ScrollableCardView.animateSkipActionOnGestureSkip(percentage: Float) {
    if (this !is ScrollableUserCardView) return
    if (percentage > 0f) {
        showUserActionIcon(ScrollableUserCardView.ActionType.SKIP)
    } else if (userAction == ScrollableUserCardView.ActionType.SKIP) {
        updateUserActionState(ScrollableUserCardView.UserActionState.OnActionStateDisappear)
    }
}
