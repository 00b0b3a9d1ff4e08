/*
 * Implements the bridge by passing the user id straight to OwnerRefresher.updateUser, adding no
 * logic of its own.
 */
package com.peltaza.app.filling

import com.peltaza.app.domain.user.OwnerRefresher

class FillingBridgeImpl(private val ownerRefresher: OwnerRefresher) : FillingBridge {
    override suspend fun refreshOwner(userId: String) {
        ownerRefresher.updateUser(userId)
    }
}
