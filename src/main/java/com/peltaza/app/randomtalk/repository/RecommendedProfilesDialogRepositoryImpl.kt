/*
 * Implements the repository by handing the DAO's LiveData straight through, with no filtering,
 * sorting or caching.
 */
package com.peltaza.app.randomtalk.repository

import androidx.lifecycle.LiveData

import com.peltaza.app.randomtalk.db.dao.RecommendedProfileDialogDao
import com.peltaza.app.randomtalk.db.entity.RecommendedProfileDialogEntity

class RecommendedProfilesDialogRepositoryImpl (private val recommendedProfileDialogDao: RecommendedProfileDialogDao) : RecommendedProfilesDialogRepository {

    override fun getRecommendedProfilesDialogs(): LiveData<List<RecommendedProfileDialogEntity>> {
        // The order and contents of the list are whatever the DAO's getAll query yields.
        return recommendedProfileDialogDao.getAll()
    }

}
