package com.peltaza.app.feature.streams.versus

import kotlinx.coroutines.launch

    fun diamondsUpdated(info: List<Pair<Long /*streamerId*/, Int /*Diamond Count*/>>) {
        scope.launch {
            // Any streamerId that isn't leftStreamerId() is reported as the right side.
            info.forEach { (streamerId, diamonds) ->
                val event = VersusEvent.DiamondsUpdated(streamerId == leftStreamerId(), diamonds)
                eventsSource.emit(event)
            }
        }
    }
