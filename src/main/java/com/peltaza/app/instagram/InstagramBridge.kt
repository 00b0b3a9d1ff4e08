package com.peltaza.app.instagram

import com.peltaza.app.common.data.model.SocialAccount

/**
 * Contract for the current user's id, loading their SocialAccount, renaming the Instagram link,
 * and showing in-app messages.
 */
interface InstagramBridge {
    val currentUserId: Long

    suspend fun loadAccount(): SocialAccount?

    suspend fun updateInstagramName(name: String?)

    fun showFailureInApp(message: String)

    fun showSuccessInApp(message: String)
}
