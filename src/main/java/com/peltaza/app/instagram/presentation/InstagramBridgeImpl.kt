/*
 * Implements InstagramBridge by passing account loading and name updates to OwnerUserRepository
 * and reading the current user id from owner preferences. It also posts success or failure
 * messages to the in-app notification center as JSON objects. Both notification methods build the
 * same payload shape and differ only in the "type" string.
 */
package com.peltaza.app.instagram.presentation

import com.peltaza.app.common.data.model.SocialAccount
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.instagram.InstagramBridge
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import org.json.JSONException
import org.json.JSONObject

class InstagramBridgeImpl(
    private val ownerUserRepository: OwnerUserRepository,
    private val inAppNotificationCenter: InAppNotificationCenter,
) : InstagramBridge {

    /**
     * Returns -1 when no "ownerId" has been stored in the owner preferences.
     */
    override val currentUserId: Long
        get() = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)

    override suspend fun loadAccount(): SocialAccount? = ownerUserRepository.loadInstagramAccount()

    override suspend fun updateInstagramName(name: String?) {
        ownerUserRepository.updateInstagramName(name)
    }

    override fun showSuccessInApp(message: String) {
        // If building the JSON throws, the stack trace is printed and null is passed to
        // addJsonObject instead.
        inAppNotificationCenter.addJsonObject(
            try {
                JSONObject().apply {
                    put("type", "message_sent_success")
                    put("s", 999999999L)
                    put("m", message)
                    put("inappShow", true)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }
        )
    }

    override fun showFailureInApp(message: String) {
        inAppNotificationCenter.addJsonObject(
            try {
                JSONObject().apply {
                    // The payload matches showSuccessInApp except for this type value.
                    put("type", "message_sent_failed")
                    put("s", 999999999L)
                    put("m", message)
                    put("inappShow", true)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }
        )
    }
}
