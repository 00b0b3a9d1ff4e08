/*
 * Declares the one read of recommended-profile dialog rows, as LiveData that observers watch for
 * updates.
 */
package com.peltaza.app.randomtalk.repository

import androidx.lifecycle.LiveData

import com.peltaza.app.randomtalk.db.entity.RecommendedProfileDialogEntity

interface RecommendedProfilesDialogRepository {

    fun getRecommendedProfilesDialogs(): LiveData<List<RecommendedProfileDialogEntity>>
}
