/*
 * Holds the finder card list in LiveData and hands fetching to FinderInteractor. fetchMoreCards
 * stores the ids on the interactor before a non-refresh fetch, and clear resets them.
 */
package com.peltaza.app.finder.datasource

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.data.model.pojo.finder.FinderResponse
import com.peltaza.app.finder.FinderInteractor

class BasicFinderCardsDataSource(val api: FinderInteractor) : FinderCardsDataSource {

    override val pageViewForAction: String = "finder"
    override val cardsLiveData = MutableLiveData<List<Card>>()

    override fun addCards(cards: List<Card>) {
        // Copies the current list, so the list that observers already hold is not changed in
        // place.
        val oldValue = cardsLiveData.value?.toMutableList() ?: mutableListOf()
        oldValue.addAll(cards)
        // An empty batch still appends one Card(2, false) after the existing cards, so observers
        // get a new list.
        if (cards.isEmpty()) oldValue.add(Card(2, false))
        cardsLiveData.postValue(oldValue)
    }

    override fun clear() {
        api.ids = null
        // Set at once rather than posted, so this must run on the main thread; a postValue still
        // pending from addCards can land after it.
        cardsLiveData.value = listOf()
    }

    override suspend fun fetchCards(refresh: Boolean): FinderResponse {
        return api.fetch(refresh)
    }

    override suspend fun fetchMoreCards(ids: String): FinderResponse {
        api.ids = ids
        return api.fetch(false)
    }

    override fun replaceCards(cards: List<Card>) {
        cardsLiveData.postValue(cards)
    }
}
