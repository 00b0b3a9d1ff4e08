/*
 * Flattens each emitted list of categorized gifts into a single list of their gifts, in category
 * order, and passes it on to the wrapped collector.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.entity.StreamGiftWithCategory
import kotlinx.coroutines.flow.FlowCollector

class GiftsViewModelGiftsBySectionCollector<T>(
    private val collector: FlowCollector<List<StreamGift>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // T is not checked, so every emitted value must really be a List<StreamGiftWithCategory>
        // or the cast fails at runtime.
        collector.emit(
            (value as List<StreamGiftWithCategory>).flatMapTo(ArrayList()) { it.gifts }
        )
    }
}
