/*
 * Implements the experience bridge by forwarding each request to the app's routers, the
 * registration bridge, owner services or the in-app notification center. Navigation methods cast
 * the given activity to MainRouter or Router and do nothing when the cast fails. Updating and
 * loading the owner pass straight through to their suspend collaborators.
 */
package com.peltaza.app.experience

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.domain.user.OwnerRefresher
import com.peltaza.app.experienceV2.ui.page.ExperiencePageFragmentV2
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.presentation.ui.routing.MainRouter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.report.ReportProfileFragment
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.regflow.constructor.RegflowBrdige
import com.peltaza.app.report.Complaint
import org.json.JSONException
import org.json.JSONObject

class ExperienceBridgeImpl(
    preferencesHelper: PreferencesHelper,
    private val inAppNotificationCenter: InAppNotificationCenter,
    private val ownerRefresher: OwnerRefresher,
    private val ownerUserRepository: OwnerUserRepository,
    private val regFlowBridge: RegflowBrdige
) : ExperienceBridge {

    override fun openDeeplink(activity: Activity, deeplink: String) {
        (activity as? MainRouter)?.openDeepLink(Uri.parse(deeplink))
    }

    override fun openExperiencePage(activity: Activity?, experienceId: Long, hasPurchases: Boolean) {
        // A null activity ends the call before any fragment is created.
        if (activity == null) return

        val experiencePage = ExperiencePageFragmentV2.newInstance(experienceId, hasPurchases)
        (activity as? Router)?.stackFragment(experiencePage)
    }

    override suspend fun openNeedScreen(activity: Activity, intent: Intent) {
        regFlowBridge.openMain(activity, intent)
    }

    /**
     * The profile is stacked with the fixed string pageview_userExperience as the second field of
     * OpenProfileData.
     */
    override fun openProfile(userId: Long, activity: Activity) {
        (activity as? MainRouter)?.stackFragment(
            ProfileFragment.newInstance(
                OpenProfileData(
                    userId,
                    "pageview_userExperience"
                ),
                null
            )
        )
    }

    override fun report(fragment: Fragment, user: SimpleUser) {
        // The dialog is shown on the fragment's child fragment manager under the tag
        // reportStackName. Its callback's boolean, when true, removes the fragment that asked for
        // the report from its activity's fragment manager; when false, nothing happens.
        ReportProfileFragment
            .newInstance(user.id, user.name, Complaint.ComplaintPlace.PLACE_PROFILE, null) {
                if (it) {
                    // Close the reported screen once the report has been sent
                    fragment.activity?.supportFragmentManager?.let { fragmentManager ->
                        fragmentManager.beginTransaction()
                            .remove(fragment)
                            .commitAllowingStateLoss()
                    }
                }
            }
            .show(fragment.childFragmentManager, "reportStackName")
    }

    override fun showInAppNotification(type: String, message: String) {
        // The payload is a JSON object with the keys type, s, m and inappShow. If building it
        // throws JSONException, the stack trace is printed and null is passed to the notification
        // center instead.
        inAppNotificationCenter.addJsonObject(
            try {
                JSONObject().apply {
                    put("type", type)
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

    override suspend fun updateOwner(ownerId: String) {
        ownerRefresher.updateUser(ownerId)
    }

    /**
     * Returns whatever the repository loads, including null when no owner is available.
     */
    override suspend fun getOwnerUser(): SimpleUser? = ownerUserRepository.loadAsSimpleUser()

}
