/*
 * Host hooks a scrollable card uses to check navigation, report gesture skips, move the next card
 * and perform likes.
 */
package com.peltaza.app.finder.scrollablefinder.card

import com.peltaza.app.finder.FinderViewModel

interface ScrollableCardTransitionCallback {

    fun canNavigate(): Boolean

    fun onSkipFromGesture()

    fun onAppearNextByTransitionY(translationY: Float)

    fun onAppearNextBack()

    fun onPerformLike(config: FinderViewModel.FinderLikeConfig)
}
