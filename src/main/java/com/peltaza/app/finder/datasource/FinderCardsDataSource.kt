/*
 * Contract for finder card sources: suspending fetches that return FinderResponse, a card list the
 * UI observes, and calls that append to or replace that list.
 */
package com.peltaza.app.finder.datasource

import androidx.lifecycle.LiveData
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.data.model.pojo.finder.FinderResponse

interface FinderCardsDataSource {

    val pageViewForAction : String
    fun clear()
    suspend fun fetchCards(reset: Boolean): FinderResponse
    suspend fun fetchMoreCards(ids: String): FinderResponse
    val cardsLiveData: LiveData<List<Card>>
    fun addCards(cards: List<Card>)
    fun replaceCards(cards: List<Card>)

}
