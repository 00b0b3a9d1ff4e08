/*
 * Declares a suspending user update that takes a label naming the calling page.
 */
package com.peltaza.app.domain.user

interface OwnerRefresher {

    suspend fun updateUser(pageView: String)
}
