/*
 * Declares the dialog data contract: a paged Flow for the main list, suspend calls for lookups and
 * deletions, and observable mutuals and featured profiles.
 */
package com.peltaza.app.dialog.repository

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import com.peltaza.app.dialog.db.entity.DialogEntity
import com.peltaza.app.dialog.db.entity.FeaturedProfileEntity
import kotlinx.coroutines.flow.Flow

interface DialogsRepository {
    fun getDialogs(): Flow<PagingData<DialogEntity>>
    /**
     * The result is nullable, so callers must handle an id that matches no dialog.
     */
    suspend fun getDialogOrNull(dialogId: Long): DialogEntity?
    fun getMutuals(): LiveData<List<DialogEntity>>
    suspend fun clearAllDialogs()
    suspend fun deleteDialog(dialogId: Long, mode: Int)
    suspend fun unlikeUser(dialogId: Long, username: String)
    fun observeFeaturedProfiles(): Flow<List<FeaturedProfileEntity>>
    /**
     * This suspending refresh returns Long values, while the profiles themselves are read through
     * the Flow from observeFeaturedProfiles.
     */
    suspend fun refreshFeaturedProfiles(): List<Long>
    suspend fun removeFeaturedProfile(dialogId: Long)
}
