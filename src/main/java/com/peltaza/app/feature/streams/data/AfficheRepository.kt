/*
 * Loads the affiche list, optionally refreshed, and marks items opened or subscribes and
 * unsubscribes them by id.
 */
package com.peltaza.app.feature.streams.data

import com.peltaza.app.feature.streams.entity.AfficheEntity

interface AfficheRepository {

    suspend fun getAffiche(refresh: Boolean): List<AfficheEntity>

    suspend fun markAfficheAsOpened(id: Long)

    suspend fun subscribe(id: Long)

    suspend fun unsubscribe(id: Long)

}
