/*
 * When the given id is the current user's own profile, hides the rollback control and clears the
 * major-crush button on the matching user card. It does this by mutating the cached cards from the
 * repository's live data and handing them back to the data source as a new list.
 */
package com.peltaza.app.finder

import com.peltaza.app.data.model.pojo.finder.userCard

class CrashedUserFlowHandler(
    private val viewModel: FinderViewModel
) {

    suspend operator fun invoke(userCrushedProfileId: Long) {
        // Nothing happens when there is no current user or the id belongs to someone else.
        viewModel.getCurrentUser()?.let {
            if (it.id == userCrushedProfileId) {
                viewModel.uiStates.postValue(FinderViewModel.FinderUIState.RollBackVisibility(false))
                val navigationCards = viewModel.finderCardsRepository.cardsLiveData.value
                // The map over apply returns the same card objects it was given. Cards that are
                // not user cards, or that have another id, pass through unchanged, and a null
                // cache skips the replace.
                navigationCards?.map { card ->
                    card.apply {
                        userCard()?.let { userCardInner ->
                            if (userCardInner.id == userCrushedProfileId) {
                                userCardInner.buttons.majorCrush = false
                                setAnyPayload(userCardInner)
                            }
                        }
                    }
                }?.let { modified ->
                    viewModel.finderCardsRepository.dataSource.replaceCards(
                        ArrayList(modified)
                    )
                }
            }
        }
    }
}
