/*
 * Room data access for cached experiences, their owners (SimpleUser rows) and member entries in
 * experience_users. Lists come out as PagingSource, Flow or LiveData, so observers refresh when
 * these tables change. The composite insert methods write the users and the experience or member
 * rows together in one transaction, each using REPLACE on conflict.
 */
package com.peltaza.app.experience.data.database

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.database.BaseDao
import com.peltaza.app.experience.entity.Experience
import com.peltaza.app.experience.entity.ExperienceCover
import com.peltaza.app.experience.entity.ExperienceMember
import com.peltaza.app.experience.entity.ExperienceMemberInfo
import com.peltaza.app.experience.entity.ExperienceWithUser
import com.peltaza.app.experience.entity.MyExperienceMember
import kotlinx.coroutines.flow.Flow

@Dao
interface ExperienceDao : BaseDao<Experience> {

    /**
     * Experiences marked online come first, so the pager lists them ahead of the others.
     */
    @Query("SELECT * FROM experience ORDER BY isOnline desc")
    fun loadExperienceWithUser(): PagingSource<Int, ExperienceWithUser>

    @Transaction
    @Query("SELECT * FROM experience WHERE id = :experienceId")
    fun loadExperienceFlow(experienceId: Long): Flow<ExperienceWithUser?>

    /**
     * REPLACE overwrites any existing row with the same primary key, so a re-fetched experience
     * updates the cached one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExperience(experience: Experience)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExperience(experiences: List<Experience>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExperienceUser(user: SimpleUser)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExperienceUser(users: List<SimpleUser>)

    /**
     * Users are written before experiences, and both happen in one transaction, so a failure
     * leaves neither list half-stored.
     */
    @Transaction
    suspend fun insertExperiencesWithUsers(list: List<ExperienceWithUser>) {
        insertExperienceUser(list.map { it.user })
        insertExperience(list.map { it.experience })
    }

    @Query("DELETE FROM experience")
    suspend fun clearAllExperienceWithUsers()

    /**
     * Rows whose userId is set are not deleted, even when the id matches.
     */
    @Query("DELETE FROM experience WHERE id = :id AND userId is null")
    suspend fun deleteExperienceById(id: Long)

    /**
     * Returns at most one row to the observer: the own experience that has no userId.
     */
    @Query("SELECT * FROM experience WHERE isOwn is true AND userId is null")
    fun getOwnExperienceLiveData(): LiveData<ExperienceWithUser?>

    /**
     * Removes the user from the SimpleUser table shared with other entities, not only from the
     * experience data.
     */
    @Query("DELETE FROM SimpleUser WHERE id = :userId")
    suspend fun clearExperienceUserById(userId: Long)

    /**
     * Gives at most four members, most recently accepted first.
     */
    @Query("SELECT * FROM experience_users ORDER BY acceptedTs DESC LIMIT 4")
    fun loadExperienceCovers(): LiveData<List<ExperienceCover>>

    @Transaction
    @Query("SELECT * FROM experience_users WHERE experienceId = :experienceId ORDER BY status desc, acceptedTs ASC")
    fun getExperienceMembers(experienceId: String): PagingSource<Int, ExperienceMember>

    @Query("SELECT * FROM experience_users ORDER BY status desc, isOnline desc, requestedTs ASC")
    fun getMyExperienceMembers(): PagingSource<Int, MyExperienceMember>

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExperienceMember(member: ExperienceMemberInfo)

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExperienceMember(member: List<ExperienceMemberInfo>)

    /**
     * Unlike insertExperiencesWithUsers, member info is written before the users, inside the same
     * transaction.
     */
    @Transaction
    suspend fun insertExperienceMembers(members: List<ExperienceMember>) {
        insertExperienceMember(members.map { it.memberIfo })
        insertExperienceUser(members.map { it.user })
    }

    @Transaction
    suspend fun insertMyExperienceMembers(list: List<MyExperienceMember>) {
        insertExperienceMember(list.map { it.memberIfo })
        insertExperienceUser(list.map { it.user })
    }

    @Query("DELETE FROM experience_users WHERE experienceId = :experienceId")
    suspend fun clearExperienceMembers(experienceId: String)

    /**
     * This delete and clearAllMyExperience run the same statement and both empty experience_users
     * for every experience.
     */
    @Query("DELETE FROM experience_users")
    suspend fun clearMyExperienceMembers()

    @Query("DELETE FROM experience_users")
    suspend fun clearAllMyExperience()

    /**
     * Counts ACCEPTED rows for each experienceId; with a single Int return, the observer sees only
     * one group's count, and null when no accepted row exists.
     */
    @Query("SELECT count(id) FROM experience_users WHERE status = 'ACCEPTED' group by experienceId")
    fun acceptedMemberCount(): LiveData<Int?>

    suspend fun withTransaction(block: suspend () -> Unit)
}
