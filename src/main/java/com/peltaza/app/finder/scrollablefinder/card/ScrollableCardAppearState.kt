/*
 * Four appear states for a scrollable card; ScrollableCardView.updateAppearState acts only on
 * Appear and PrepareToAppear.
 */
package com.peltaza.app.finder.scrollablefinder.card

sealed class ScrollableCardAppearState {

    object Disappear : ScrollableCardAppearState()

    object PrepareToDisappear : ScrollableCardAppearState()

    object Appear : ScrollableCardAppearState()

    object PrepareToAppear : ScrollableCardAppearState()
}
