/*
 * Loads finder cards through the data source and remembers the ids of user cards already fetched,
 * so that paging requests can exclude them. It exposes the data source's cards with a loading
 * placeholder appended after a trailing user card. When advanced filters are enabled, loadCards
 * also reports filter state through filtersStateFlow. currentPosition indexes into the mapped list
 * for getCurrentCard.
 */
package com.peltaza.app.finder

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.data.model.pojo.finder.CardTypes
import com.peltaza.app.data.model.pojo.finder.isUserType
import com.peltaza.app.data.model.pojo.finder.userCard
import com.peltaza.app.finder.datasource.FinderCardsDataSource
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import timber.log.Timber

class FinderCardsRepository(
     val dataSource: FinderCardsDataSource,
     private val preferencesHelper: PreferencesHelper
) {

    val pageViewForAction: String = dataSource.pageViewForAction
    /**
     * Type -2 is the marker that cardsLiveData strips and re-adds.
     */
    internal val loadingCard = Card().apply { type = -2 }

    init {
        Card(2, false)
    }

    private val isAdditionalFinderFiltersScreen
        get() = preferencesHelper.getFunnelSettings().advancedSympathyFilters ?: false

    val cardsLiveData: LiveData<List<Card>> = Transformations.map(dataSource.cardsLiveData) {
            val list = it.toMutableList()
            // type -2 marks the loading placeholder card
            if (list.size > 1) list.removeAll { card -> card.type == -2 }
            // Old placeholders are removed only when the list has more than one card. For example,
            // [user, -2] becomes [user], then gets a fresh placeholder and ends as [user, -2].
            if (list.lastOrNull()?.isUserType() == true) {
                Timber.d("ADD CARDS WITH LOADING ONE")
                list.add(loadingCard)
            }
            list
        }

    val filtersStateFlow = MutableStateFlow<Int?>(null)

    suspend fun loadCards(loadMore: Boolean, forceProfile: Boolean): List<Card> {
        if (isAdditionalFinderFiltersScreen) {
            // Set to -1 while a request runs, then replaced by the response's filtersState.
            filtersStateFlow.value = -1
        }
        val response = when {
            // Sends the remembered user ids joined as text, for example "5,9,12".
            loadMore -> dataSource.fetchMoreCards(TextUtils.join(",", lastIds.toList()))
            else -> dataSource.fetchCards(forceProfile)
        }
        if (isAdditionalFinderFiltersScreen) {
            filtersStateFlow.value = response.filtersState
        }
        val excludeSize = response.minExcludeSize ?: 30
        // Ids are cleared on a fresh load, or once they reach minExcludeSize (30 when the server
        // omits it). This happens before the new ids are added, so with 30 stored ids the next
        // page starts a new list.
        if (!loadMore || lastIds.size >= excludeSize) {
            AnalyticsLogger.log("Will drop exclude ids $lastIds")
            lastIds.clear()
        }
        response.cards?.forEach { card ->
            card.userCard()?.let {
                lastIds.add(it.id)
                // Only type 17 cards show full user info.
                it.showFullInfo = card.type == 17
            }
        }

        // Keeps good cards that pass isCardExistType and appends them to the data source; a null
        // result gives an empty list.
        return (response.getGoodCards()?.asSequence()?.filter { CardTypes.isCardExistType(it) }?.toMutableList()
                ?: mutableListOf()).also { dataSource.addCards(it) }
    }

    fun getCurrentCard() = cardsLiveData.value?.getOrNull(currentPosition.get())

    fun lastCard() = cardsLiveData.value?.lastOrNull()

    internal val lastIds = ArrayList<Long>()

    /**
     * -1 means no card is selected yet, so getCurrentCard returns null.
     */
    internal val currentPosition = AtomicInteger(-1)

}
