/*
 * Rows for the icebreaker list: text entries plus one close button, each with an id.
 */
package com.peltaza.app.feature.icebreakers

import kotlin.random.Random

sealed class IceBreakerListItem {
    abstract val id: Long

    data class IceBreaker(
        override val id: Long,
        val text: String
    ) : IceBreakerListItem()

    object CloseBtn : IceBreakerListItem() {
        /**
         * Picked once when the object initializes, so the id stays fixed for the process.
         */
        override val id: Long = Random.nextLong()
    }
}
