/*
 * Lists the events the finder filter screen reports: a filter send succeeding or failing, with an
 * optional promo or an additional-filter title and description, moving to global search or back,
 * closing, and a changed extended filter item.
 */
package com.peltaza.app.finder.filters

import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.finder.filters.adapter.filteritems.ExtendedFilterItem

sealed class FinderFilterUiState {

    object FinderFilterSuccessSend : FinderFilterUiState()

    class FinderFilterFailedSend constructor(
        val promo: PromoOffer?
    ) : FinderFilterUiState()

    class FinderAdditionalFilterFailedSend(
        val title: String?, val description: String?
    ) : FinderFilterUiState()

    object OpenGlobalSearchIntroduction : FinderFilterUiState()

    object OpenGlobalSearch : FinderFilterUiState()

    object OnBackMainFinderFilterNavigate : FinderFilterUiState()

    object FinderFilterClose : FinderFilterUiState()

    class UpdateExtendedFilters(
        val extendedItem: ExtendedFilterItem
    ) : FinderFilterUiState()
}
