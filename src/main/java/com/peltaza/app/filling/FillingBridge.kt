/*
 * Contract for refreshing a user's owner data by id, suspending until the refresh finishes.
 */
package com.peltaza.app.filling

interface FillingBridge {
    suspend fun refreshOwner(userId: String)
}
