/*
 * Writes replace rows by key and reads sort newest first by ts. Thread type 105 splits the list:
 * pagingSource leaves those rows out and getMutuals keeps only them.
 */
package com.peltaza.app.dialog.db.dao

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.peltaza.app.dialog.db.entity.DialogEntity

/** The conversation list kept on the device (table dialogs); implemented by DialogsDao_Impl. */
@Dao
interface DialogsDao {
    /**
     * REPLACE deletes the conflicting row and inserts the new one, so every column is overwritten,
     * including draft.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(dialogEntity: DialogEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(dialogs: List<DialogEntity>)

    /**
     * Matches the row by primary key; a dialog with no stored row changes nothing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateDialog(dialog: DialogEntity)

    /**
     * Drops every dialog, threadType 105 included.
     */
    @Query("DELETE FROM dialogs")
    suspend fun clear()

    /**
     * Removes every row with this userId; delete(-1) removes all dialogs stored without a user,
     * because createDialogEntity gives them -1.
     */
    @Query("DELETE FROM dialogs WHERE userId=:userId")
    suspend fun delete(userId: Long)

    /** Every dialog but the mutual matches (threadType 105), newest first. */
    @Query("SELECT * FROM dialogs WHERE threadType NOT IN (SELECT threadType FROM dialogs WHERE threadType = 105) ORDER BY ts DESC")
    fun pagingSource(): PagingSource<Int, DialogEntity>

    /**
     * Unlike pagingSource, this includes threadType 105 rows and loads everything in one list.
     */
    @Query("SELECT * FROM dialogs ORDER BY ts DESC")
    suspend fun getDialogs(): List<DialogEntity>

    /**
     * Null when no row matches.
     */
    @Query("SELECT * FROM dialogs WHERE userId =:userId")
    suspend fun getDialog(userId: Long): DialogEntity?

    @Query("UPDATE dialogs SET draft =:draft WHERE userId=:userId")
    fun updateDraft(userId: Long, draft: String)

    /** The two newest mutual matches. */
    @Query("SELECT * FROM dialogs WHERE threadType= 105 ORDER BY ts DESC LIMIT 2")
    fun getMutuals(): LiveData<List<DialogEntity>>
}
