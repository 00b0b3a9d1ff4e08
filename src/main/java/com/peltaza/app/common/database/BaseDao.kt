package com.peltaza.app.common.database

/**
 * T is contravariant, so a DAO for a supertype can be used where a DAO for a subtype is expected.
 */
interface BaseDao<in T> {
    /**
     * Insert an object in the database.
     *
     * @param obj the object to be inserted.
     */
    suspend fun insert(obj: T)

    /**
     * Insert a list of objects in the database.
     *
     * @param objects the objects to be inserted.
     */
    suspend fun insertAll(objects: List<T>) : List<Long>

    /**
     * Update an object from the database.
     *
     * @param obj the object to be updated
     */
    fun update(obj: T?)
}
