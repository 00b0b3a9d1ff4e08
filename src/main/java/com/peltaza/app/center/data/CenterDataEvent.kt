/*
 * Stores lists of center event items in a map keyed by event type code, and returns an empty list
 * when a type has none.
 */
package com.peltaza.app.center.data

import com.peltaza.app.center.adapters.items.CenterEventItem

class CenterDataEvent {

    fun getCenterEventsByType(eventsType: CenterEventsType) = runCatching {
        mapEvents[eventsType.type] ?: listOf()
    }.getOrNull() ?: listOf()

    fun putCenterEvents(eventsType: CenterEventsType, list: List<CenterEventItem>) {
        // Items with a repeated itemId are dropped after the first one, and the stored list
        // replaces any earlier list for that type.
        mapEvents[eventsType.type] = list.distinctBy { it.itemId }
    }

    @JvmField
    val mapEvents = mutableMapOf<Int, List<CenterEventItem>>()
}
