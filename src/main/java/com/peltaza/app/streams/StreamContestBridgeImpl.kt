/*
 * Gives the stream contest component access to app-level data and actions: the owner id from
 * shared preferences, feature icons and backgrounds from EndlessFeatures, in-app notifications,
 * and opening a user's profile. Each method is a direct lookup or a single action, with no state
 * kept between calls.
 */
package com.peltaza.app.streams

import android.app.Activity
import android.content.Intent
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.stream.components.contest.StreamsContestBridge
import org.json.JSONException
import org.json.JSONObject

class StreamContestBridgeImpl(
    private val inAppNotificationCenter: InAppNotificationCenter
) : StreamsContestBridge {

    override fun getOwnerId(): Long =
        OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)

    override fun getFeatureIconResIdFor(featureName: String): Int =
        EndlessFeatures.getFeatureIcon(featureName)

    override fun getFeatureIconBackground(featureName: String): Int =
        EndlessFeatures.getFeatureBackground(featureName)

    override fun showInApp(text: String) {
        val json = try {
            JSONObject().apply {
                put("type", "message_sent_success")
                put("s", 999999999L)
                put("n", text)
                put("icon", 1)
                put("inappShow", true)
            }
        } catch (e: JSONException) {
            // Unlike the close callback, a JSON failure here still reaches the notification
            // center, which receives null.
            e.printStackTrace()
            null
        }
        inAppNotificationCenter.addJsonObject(json)
    }

    override fun openProfile(activity: Activity, user: SimpleUser, source: String) {
        // NEW_TASK with CLEAR_TOP brings the container activity to the front and removes
        // activities above an existing instance. The extras select the fragment and pass the user
        // id and the source.
        val intent = Intent(activity, FragmentContainerActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("witch_fragment", 10)
        intent.putExtra("userId", user.id)
        intent.putExtra("fromBottomSheet", true)
        intent.putExtra("ctx", source)
        activity.startActivity(intent)
    }

}
