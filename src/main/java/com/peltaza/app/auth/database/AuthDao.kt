/*
 * Room queries for the stored Auth row; saving replaces any existing row with the same userId.
 */
package com.peltaza.app.auth.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AuthDao {
    /**
     * With no ORDER BY, LIMIT 1 returns an unspecified row if several exist, and null when the
     * table is empty.
     */
    @Query("SELECT accessToken FROM Auth LIMIT 1")
    suspend fun getAccessToken(): String?

    @Query("SELECT refreshToken FROM Auth LIMIT 1")
    suspend fun getRefreshToken(): String?

    @Query("SELECT * FROM Auth LIMIT 1")
    suspend fun getAuth(): Auth?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveAuth(auth: Auth)
}
