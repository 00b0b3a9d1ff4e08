package com.peltaza.app.fastanswer.data.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.peltaza.app.fastanswer.data.db.entity.FastAnswerRemoteKeys
import com.peltaza.app.fastanswer.data.db.entity.FastAnswerUserEntity

@Dao
interface FastAnswerDao {
    /**
     * Room invalidates this source when the table changes, so rows the mediator inserts reach the
     * list.
     */
    @Query("SELECT * FROM fast_answers")
    fun pagingSource(): PagingSource<Int, FastAnswerUserEntity>

    @Query("SELECT * FROM fast_answers")
    fun getFastAnswersList(): List<FastAnswerUserEntity>

    @Query("DELETE FROM fast_answers")
    suspend fun clearFastAnswers()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllAggregatedUsers(items: List<FastAnswerUserEntity>)

    /** The answer offered to the user with this id (callers pass the user's id). */
    @Query("SELECT * FROM fast_answers WHERE userId = :id")
    suspend fun getAnswer(id: Long) : FastAnswerUserEntity?

    /**
     * REPLACE also inserts the row when no row shares its primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateAnswer(item: FastAnswerUserEntity)

    @Query("DELETE FROM fast_answers WHERE id = :id")
    suspend fun delete(id: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveRemoteKeys(remoteKeys: FastAnswerRemoteKeys)

    /**
     * In the order saved (REPLACE gives a URL saved again a new rowid), so the last row is the next
     * page's URL that the mediator stored last.
     */
    @Query("SELECT * FROM fast_answer_remote_keys ORDER BY rowid")
    suspend fun getRemoteKeys(): List<FastAnswerRemoteKeys>

    @Query("DELETE FROM fast_answer_remote_keys")
    suspend fun clearRemoteKeys()
}
