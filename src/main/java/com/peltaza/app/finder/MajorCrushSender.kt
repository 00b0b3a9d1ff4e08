/*
 * Sends a major crush for a swiped card, or sends the user to a promo or the premium store when
 * the limit is used up. The work runs inside canDoSkip with justSkip false, on the IO dispatcher,
 * and is chosen by the crush limit held in majorCrushService. When a crush is allowed, it opens
 * the card's chat thread, clears the card animations and counts one swipe action.
 */
package com.peltaza.app.finder

import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.data.model.pojo.finder.toSimpleUser
import com.peltaza.app.data.model.pojo.user.User
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun FinderViewModel.sendMajorCrush(
    card: UserCard,
    message: String?
) {
    viewModelScope.launch {
        canDoSkip(card = card, justSkip = false) {
            withContext(IO) {
                val user = card.toSimpleUser()
                // Missing limit data or an unlimited plan lets the crush through
                val canSendCrush = majorCrushService.majorCrushLimit.let {
                    // A limited plan blocks the crush only when countLeft is known and not above
                    // zero: limited true with countLeft 0 gives false, while countLeft 3 or null
                    // gives true.
                    it == null || it.limited != true || it.countLeft == null || it.countLeft!! > 0
                }

                if (!canSendCrush) {
                    // The callback starts a new coroutine in viewModelScope, so the navigation
                    // runs after this IO block has finished.
                    majorCrushService.obtainPromo { purchaseContext, promoOfferResult, navigateToPremium ->
                        viewModelScope.launch {
                            delay(200)

                            uiCardsStates.value = FinderViewModel.FinderCardsUIState.ClearAnimationActions
                            // navigateToPremium chooses the store page; otherwise the promo gets
                            // the offer, or null when the result holds a failure.
                            val navigation = if (navigateToPremium) {
                                FinderViewModel.FinderNavigation.OpenPremiumStore(
                                    pageView,
                                    purchaseContext
                                )
                            } else {
                                FinderViewModel.FinderNavigation.OpenPromo(
                                    purchaseContext,
                                    pageView,
                                    promoOfferResult.getOrNull(),
                                )
                            }

                            withContext(Main) {
                                navigationLiveEvent.value = navigation
                            }
                        }
                    }
                } else {
                    delay(200)

                    // postValue is used because this code is still on the IO dispatcher, where
                    // setting value directly is not allowed.
                    navigationLiveEvent.postValue(
                        FinderViewModel.FinderNavigation.OpenThread(User.fromCardUser(card), pageView)
                    )

                    // The card animations are cleared only after the chat thread has had time to
                    // open.
                    delay(500)

                    withContext(Main) {
                        uiCardsStates.value = FinderViewModel.FinderCardsUIState.ClearAnimationActions
                    }
                    // The swipe action count goes up by one only on this path, not when a promo is
                    // shown.
                    interactor.userSympathyService.updateCurrentSwipeActionCount(1)
                }
            }
        }
    }
}
