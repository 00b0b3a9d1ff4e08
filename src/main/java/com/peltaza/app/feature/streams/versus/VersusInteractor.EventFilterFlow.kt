package com.peltaza.app.feature.streams.versus

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

    /**
     * Each collect starts its own collection of source, filtered through a FilterCollector.
     */
    private class EventFilterFlow(private val source: Flow<VersusEvent>) : Flow<VersusEvent> {
        override suspend fun collect(collector: FlowCollector<VersusEvent>) {
            source.collect(FilterCollector(collector))
        }
    }
