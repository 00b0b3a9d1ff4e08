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

    @Query("SELECT * FROM fast_answers WHERE id = :id")
    suspend fun getAnswer(id: Long) : FastAnswerUserEntity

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
     * There is no ORDER BY, so the row the mediator treats as last depends on the order SQLite
     * returns.
     */
    @Query("SELECT * FROM fast_answer_remote_keys")
    suspend fun getRemoteKeys(): List<FastAnswerRemoteKeys>

    @Query("DELETE FROM fast_answer_remote_keys")
    suspend fun clearRemoteKeys()
}
