/*
 * Presents a flow of categorized gift lists as a flow of flat gift lists. Each collect call
 * collects the upstream again through a flattening collector, so no flattened result is kept
 * between collectors.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGiftWithCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GiftsViewModelGiftsBySectionFlow(
    private val upstream: Flow<List<StreamGiftWithCategory>>
) : Flow<List<StreamGift>> {

    override suspend fun collect(collector: FlowCollector<List<StreamGift>>) {
        upstream.collect(GiftsViewModelGiftsBySectionCollector(collector))
    }
}
