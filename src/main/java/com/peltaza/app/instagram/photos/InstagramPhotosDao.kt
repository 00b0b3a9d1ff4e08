/*
 * Room DAO for InstagramImage rows, adding a per-user query to the inherited BaseDao operations.
 */
package com.peltaza.app.instagram.photos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import com.peltaza.app.common.database.BaseDao
import com.peltaza.app.instagram.InstagramImage

@Dao
interface InstagramPhotosDao: BaseDao<InstagramImage> {

  /**
   * The returned LiveData emits again whenever the table changes.
   */
  @Query("SELECT * FROM instagram_photos WHERE userId = :userId")
  fun loadAllByUserId(userId: Long): LiveData<List<InstagramImage>>
}
