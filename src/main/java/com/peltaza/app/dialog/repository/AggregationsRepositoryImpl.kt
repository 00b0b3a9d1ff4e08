/*
 * Implements the aggregation contract by passing each read straight to the injected DAO, so
 * callers get the DAO's own LiveData with no caching or mapping added.
 */
package com.peltaza.app.dialog.repository

import androidx.lifecycle.LiveData
import com.peltaza.app.aggregations.db.entity.AggregationsEntity
import com.peltaza.app.dialog.db.dao.AggregationsDao

class AggregationsRepositoryImpl(
    @JvmField val aggregationsDao: AggregationsDao
) : AggregationsRepository {

    override fun getAggregations(): LiveData<List<AggregationsEntity>> {
        return aggregationsDao.getAll()
    }
}
