/*
 * Handles a like made somewhere other than the card screen. The user's card is marked liked, but
 * animation and the Liked UI state follow only when that user is the card now shown. The like must
 * not already be recorded or in progress.
 */
package com.peltaza.app.finder

import androidx.lifecycle.viewModelScope
import com.peltaza.app.data.model.pojo.finder.userCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

suspend fun FinderViewModel.likeFromOutside(liked: FinderViewModel.FinderCardsUIState.Liked) {
    val userId = liked.userId
    Timber.w("USER TO LIKE $userId")

    // The flag is set before the checks below, so the card stays marked liked even when the method
    // returns early.
    val user = dataSourcesHolder.source.cardsLiveData.value?.mapNotNull { it.userCard() }?.firstOrNull { it.id == userId }
    user?.isLiked = true

    if (user == null) {
        Timber.e(Exception("Unable to like user"))
        return
    }

    // likedUsers makes repeat likes of the same id a no-op.
    if (likedUsers.contains(userId)) return

    if (getCurrentUser()?.id != userId) return
    val uiState = this.uiCardsStates.value
    if (uiState is FinderViewModel.FinderCardsUIState.Liked && uiState.userId == userId) {
        Timber.w("Faced with case, when we are in progress to handling like event. So, not need to post it again.")
        return
    }
    likedUsers.add(userId)
    Timber.w("Current Visible user was liked from outside!!! Show Animation!")
    onSuccessLike(userId = userId, showAnim = true)
    // The new state is assigned on Dispatchers.Main, after onSuccessLike has been called.
    viewModelScope.launch(Dispatchers.Main) {
        this@likeFromOutside.uiCardsStates.value = liked
    }
}
