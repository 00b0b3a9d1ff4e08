/*
 * Declares the read contract for aggregation entities, exposed as an observable LiveData list.
 */
package com.peltaza.app.dialog.repository

import androidx.lifecycle.LiveData
import com.peltaza.app.aggregations.db.entity.AggregationsEntity

interface AggregationsRepository {

    fun getAggregations(): LiveData<List<AggregationsEntity>>

}
