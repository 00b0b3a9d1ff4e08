/*
 * Implements CommunityBridge with Android navigation. A group chat starts GroupChatActivity with
 * the chat id under "chat_id". A profile is stacked as a ProfileFragment when the activity is a
 * MainRouter. A notification is built as a JSON object and passed to InAppNotificationCenter.
 */
package com.peltaza.app.community

import android.app.Activity
import android.content.Intent
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.presentation.ui.routing.MainRouter
import com.peltaza.app.presentation.ui.routing.SimpleRouter
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.ui.ProfileFragment
import org.json.JSONException
import org.json.JSONObject

class CommunityBridgeImpl(
    private val inAppNotificationCenter: InAppNotificationCenter
) : CommunityBridge {

    override fun openGroupChat(chatId: Long, activity: Activity) {
        activity.startActivity(Intent(activity, GroupChatActivity::class.java).apply {
            putExtra("chat_id", chatId)
        })
    }

    override fun openProfile(userId: Long, activity: Activity?) {
        // Returns without doing anything when the activity is null or does not implement
        // MainRouter.
        val router: SimpleRouter = activity as? MainRouter ?: return
        val data = OpenProfileData(userId = userId)
        val fragment = ProfileFragment.newInstance(data, null)
        router.stackFragment(fragment)
    }

    override fun showInAppNotification(id: String?, text: String) {
        val jo = try {
            var jsonObject = JSONObject()
            // When id is null, JSONObject.put removes the key, so the object has no "type" entry.
            jsonObject.put("type", id)
            jsonObject.put("s", 999999999L)
            jsonObject.put("m", text)
            jsonObject.put("inappShow", true)
            jsonObject
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
        // jo is null when building the object threw JSONException, and it is still passed to
        // addJsonObject.
        inAppNotificationCenter.addJsonObject(jo)
    }
}
