/*
 * Maps a CenterDataEvent input to its event list for one fixed type, cast unchecked to O.
 */
package com.peltaza.app.center.data

import androidx.arch.core.util.Function

class CenterEventsByType<I, O>(private val type: CenterEventsType) : Function<I, O> {

    override fun apply(input: I): O {
        input as CenterDataEvent
        return input.getCenterEventsByType(type) as O
    }
}
