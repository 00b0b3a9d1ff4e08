/*
 * Room data access for the leaderboard: it reads users joined with their score rows in
 * leader_user_categories and writes those score rows. Each read filters on one category and user
 * type and sorts by score, then chat_button, then index, with user id breaking ties. The paging
 * and Flow sources differ only in where rows with a null index fall. upsertCategories runs
 * insertCategories and then updateCategories in one transaction, so new rows are added and
 * existing ones are overwritten.
 */
package com.peltaza.app.leaderboard.data.db.dao

import android.database.sqlite.SQLiteConstraintException
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.peltaza.app.common.database.BaseDao
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardMe
import com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserEntity
import com.peltaza.app.leaderboard.data.db.entity.LiveStreamUserWithCategory
import kotlinx.coroutines.flow.Flow

@Dao
interface LeaderBoardDao : BaseDao<LiveStreamUserEntity> {

    /**
     * Non-null index values come first in descending order and null comes last. For equal score
     * and chat_button, rows with index 3, null and 7 come out as 7, 3, null.
     * fetchLeaderBoardByCategory uses the same ordering.
     */
    @Transaction
    @Query("SELECT livestream_user_table.* FROM livestream_user_table INNER JOIN leader_user_categories ON leader_user_categories.user_id=livestream_user_table.id"
            + " WHERE (leader_user_categories.category_id=:category AND leader_user_categories.user_type_id=:userType)  ORDER BY leader_user_categories.score DESC, leader_user_categories.chat_button DESC, leader_user_categories.`index` IS NULL ASC, leader_user_categories.`index` DESC, livestream_user_table.id ASC")
    fun pagingSourceLeaderboard(category: LeaderBoardCategoryEntity.Category, userType: LeaderBoardCategoryEntity.UserType): PagingSource<Int, LiveStreamUserWithCategory>

    @Transaction
    @Query("SELECT livestream_user_table.* FROM livestream_user_table INNER JOIN leader_user_categories ON leader_user_categories.user_id=livestream_user_table.id"
            + " WHERE (leader_user_categories.category_id=:category AND leader_user_categories.user_type_id=:userType) ORDER BY leader_user_categories.score DESC, leader_user_categories.chat_button DESC, leader_user_categories.`index` IS NULL DESC, leader_user_categories.`index` ASC, livestream_user_table.id ASC")
    /**
     * The index placement is reversed here: rows with a null index lead, then index ascending, so
     * rows 3, null, 7 come out as null, 3, 7.
     */
    fun pagingSourceProfile(category: LeaderBoardCategoryEntity.Category, userType: LeaderBoardCategoryEntity.UserType): PagingSource<Int, LiveStreamUserWithCategory>

    @Transaction
    @Query("SELECT livestream_user_table.* FROM livestream_user_table INNER JOIN leader_user_categories ON leader_user_categories.user_id=livestream_user_table.id"
            + " WHERE (leader_user_categories.category_id=:category AND leader_user_categories.user_type_id=:userType)  ORDER BY leader_user_categories.score DESC, leader_user_categories.chat_button DESC, leader_user_categories.`index` IS NULL ASC, leader_user_categories.`index` DESC, livestream_user_table.id ASC")
    /**
     * Room re-runs the query and emits a new list whenever the queried tables change.
     */
    fun fetchLeaderBoardByCategory(category: LeaderBoardCategoryEntity.Category, userType: LeaderBoardCategoryEntity.UserType): Flow<List<LiveStreamUserWithCategory>>

    @Update
    suspend fun updateCategories(list: List<LeaderBoardCategoryEntity>)

    /**
     * Removes only the score rows for this category and user type; the user rows stay.
     */
    @Query("DELETE FROM leader_user_categories  WHERE leader_user_categories.category_id=:category AND leader_user_categories.user_type_id=:userType")
    suspend fun clearLeaderBoardCategory(category: LeaderBoardCategoryEntity.Category, userType: LeaderBoardCategoryEntity.UserType)

    @Transaction
    @Query("SELECT livestream_user_table.* FROM livestream_user_table WHERE livestream_user_table.id=:userId")
    fun getUser(userId: Long): LiveStreamUserEntity?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertMe(me: LeaderBoardMe)

    /**
     * Reads leader_user_categories, not leader_user_me, and maps the matching row onto
     * LeaderBoardMe; returns null when no row has this key.
     */
    @Transaction
    @Query("SELECT * FROM leader_user_categories WHERE leader_user_categories.user_id = :userId AND leader_user_categories.user_type_id=:userType AND leader_user_categories.category_id=:category")
    suspend fun fetchLeaderboardMe(userId: Long, userType: LeaderBoardCategoryEntity.UserType, category: LeaderBoardCategoryEntity.Category): LeaderBoardMe?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertCategories(list: List<LeaderBoardCategoryEntity>): List<Long?>

    @Transaction
    @Throws(SQLiteConstraintException::class)
    suspend fun upsertCategories(list: List<LeaderBoardCategoryEntity>) {
        // Room returns one id per input row, in order, with -1 where IGNORE dropped the row
        // because its key (user, category, user type) already exists.
        val updateList = insertCategories(list)

        val filter = ArrayList<LeaderBoardCategoryEntity>()

        // Rows the insert ignored (-1) already exist and are updated instead
        updateList?.forEachIndexed { index, result ->
            if (result == -1L)
                filter.add(list[index])
        }

        // Nothing conflicted, so every row was new and no update is needed.
        if (filter.isEmpty()) return

        updateCategories(filter)
    }

    suspend fun withTransaction(block: suspend () -> Unit)

}
