/*
 * Holds navigation helpers shared by activities and fragments. When the receiver is a MainRouter,
 * profile filling and tab switching are handled in place. Any other Activity router restarts the
 * main screen through a local IN_APP deep link and then finishes itself. Badge clicks either queue
 * a bottom sheet, show a BadgePopupDialog, or follow the badge's deep link. The fragment version
 * falls back to the activity version for deep links.
 */
package com.peltaza.app.navigation.helpers

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.peltaza.app.badge.Badge
import com.peltaza.app.badge.BadgePopupDialog
import com.peltaza.app.badge.toBottomSheetData
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.navigation.deeplink.LocalDeeplinkHelper
import com.peltaza.app.presentation.ui.activities.FillingActivity
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.routing.MainRouter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.socket.Screen
import com.peltaza.app.socket.ScreenQueue

fun Router.openFillingActivity(pageView: String) {
    // The else branch evaluates to return, so a router that is not an Activity does nothing at
    // all.
    val contextActivity = if (this is Activity) this else null ?: return
    if (this is MainRouter) {
        val intent = Intent(contextActivity, FillingActivity::class.java).apply {
            putExtra("extras.page_view", pageView)
        }
        try {
            // SINGLE_TOP reuses FillingActivity if it is already on top instead of stacking a
            // second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Request code under which the filling result comes back
            contextActivity.startActivityForResult(intent, 40)
        } catch (t: Throwable) {
            AnalyticsLogger.logException(t)
        }
    } else {
        // Outside the main router, filling is reached by reopening main through the profilefilling
        // host.
        val host = "profilefilling"
        startMainViaDeplink(contextActivity, host)
    }
}

fun Router.selectTab(tab: TabControl) {
    // As in openFillingActivity, a non-Activity receiver returns immediately.
    val contextActivity = if (this is Activity) this else null ?: return
    val mainRouter = if (this is MainRouter) this else null

    if (mainRouter != null) {
        // Selecting FINDER first calls clearStackByName with null before switching tabs; the other
        // tabs switch without clearing.
        if (tab == TabControl.FINDER) {
            mainRouter.clearStackByName(null)
        }
        mainRouter.selectTab(tab)
    } else {
        // The when is exhaustive over TabControl, so each tab maps to one deep-link host, e.g.
        // VIDEOS goes to stories_tab.
        startMainViaDeplink(contextActivity, when (tab) {
            TabControl.FINDER -> "finder"
            TabControl.MESSAGES -> "messages"
            TabControl.VIDEOS -> "stories_tab"
            TabControl.NOTIFICATION -> "notifications"
            TabControl.ME -> "me"
        })
    }
}

fun startMainViaDeplink(contextActivity: Activity, host: String) {
    // Builds a local link for the host with source IN_APP, then finishes the current activity so
    // it is not left under the restarted main screen.
    DeepLinkStarter.startDeepLink(contextActivity, LocalDeeplinkHelper.createLocalLink(host, "IN_APP", null))
    contextActivity.finish()
}

internal fun onBadgeClick(activity: FragmentActivity, badge: Badge, profileId: Long) {
    // Non-clickable badges are ignored entirely.
    if (!badge.clickable) return
    val popup = badge.popup
    if (popup != null) {
        if (popup.type == "bottomSheet") {
            // If the popup cannot be converted to bottom-sheet data, the click silently does
            // nothing and no dialog is shown either.
            val bottomBadgeBS = popup.toBottomSheetData(false) ?: return
            ScreenQueue.addToQueue(Screen.DynamicBottomSheet(bottomBadgeBS))
        } else {
            val badgePopupDialog = BadgePopupDialog()
            val childFragmentManager = activity.supportFragmentManager
            badgePopupDialog.badge = badge
            badgePopupDialog.userId = profileId
            // badge and userId are assigned before checkBadgeArgument and show.
            badgePopupDialog.checkBadgeArgument()
            badgePopupDialog.show(childFragmentManager, "BadgePopup")
        }
    } else {
        if (badge.deepLink == null) return
        // A deep link that yields no Uri also ends the click without effect.
        val deepLink = badge.deepLink?.asUri() ?: return
        // Routers open the link inside their own navigation; other activities go through
        // DeepLinkStarter.
        if (activity is Router) {
            activity.openDeepLink(deepLink)
        } else {
            DeepLinkStarter.startDeepLink(activity, deepLink)
        }
    }
}

internal fun onBadgeClick(fragment: Fragment, badge: Badge, profileId: Long) {
    if (!badge.clickable) return
    val popup = badge.popup

    if (popup != null) {
        if (popup.type == "bottomSheet") {
            val bottomBadgeBS = popup.toBottomSheetData(false) ?: return
            ScreenQueue.addToQueue(Screen.DynamicBottomSheet(bottomBadgeBS))
        } else {
            // The dialog is attached to the fragment's childFragmentManager, unlike the activity
            // version, which uses supportFragmentManager.
            BadgePopupDialog().apply {
                this.badge = badge
                this.userId = profileId
                this.checkBadgeArgument()
            }.show(fragment.childFragmentManager, "BadgePopup")
        }
    } else {
        // A fragment detached from its activity drops the click. Otherwise the activity overload
        // receives a badge with no popup, so it takes the deep-link path.
        val activity = fragment.activity ?: return
        onBadgeClick(activity, badge, profileId)
    }
}
