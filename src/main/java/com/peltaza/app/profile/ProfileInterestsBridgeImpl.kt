/*
 * Lets the interests feature show an in-app message and refresh the owner user, passing both
 * requests on to app services.
 */
package com.peltaza.app.profile

import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profileinterests.ProfileInterestsBridge
import org.json.JSONException
import org.json.JSONObject

class ProfileInterestsBridgeImpl(
    private val inAppNotificationCenter: InAppNotificationCenter,
    private val ownerUserRepository: OwnerUserRepository
) : ProfileInterestsBridge {

    override fun showInApp(title: String) {
        // Builds the JSON payload that the notification center consumes. On JSONException the
        // stack trace is printed and null is passed to addJsonObject instead.
        val jsonObject = try {
            JSONObject().apply {
                put("type", "message_sent_failed")
                put("s", 999999999L)
                put("n", title)
                put("icon", 1)
                put("inappShow", true)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }

        inAppNotificationCenter.addJsonObject(jsonObject)
    }

    /**
     * Suspends until the repository's user update returns.
     */
    override suspend fun updateOwner() {
        ownerUserRepository.updateUser()
    }
}
