/*
 * Gives callers a stream of counter updates without a socket dependency.
 */
package com.peltaza.app.counters

import kotlinx.coroutines.flow.Flow

interface CountersBridge {
    fun countersNodeFlow(): Flow<CountersResponse>
}
