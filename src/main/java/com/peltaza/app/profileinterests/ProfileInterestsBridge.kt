/*
 * Host callbacks: a suspending owner update and showing in-app messages.
 */
package com.peltaza.app.profileinterests

interface ProfileInterestsBridge {

    suspend fun updateOwner()
    fun showInApp(message: String)
}
