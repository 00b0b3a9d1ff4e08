package com.peltaza.app.feature.streams.versus

import kotlinx.coroutines.flow.FlowCollector

        private class FilterCollector(private val downstream: FlowCollector<VersusEvent>) : FlowCollector<VersusEvent> {
            /**
             * Every other event is forwarded unchanged and in order, and emit suspends until
             * downstream emit returns.
             */
            override suspend fun emit(value: VersusEvent) {
                // Diamond updates are not passed downstream
                if (value !is VersusEvent.DiamondsUpdated) downstream.emit(value)
            }
        }
