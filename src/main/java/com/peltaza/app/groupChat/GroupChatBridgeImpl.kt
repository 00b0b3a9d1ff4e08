/*
 * Connects the group chat module to the app's own settings, socket stream and screens. Upload
 * targets come from the stored warmup response, and raw socket events are parsed into group chat
 * node events. Photo, profile, report and thread requests are turned into the matching app
 * screens. Profile and report requests act only when the host is a GroupChatActivity and otherwise
 * return silently. The only state held is the preferences helper.
 */
package com.peltaza.app.groupChat

import android.app.Activity
import android.content.Context

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.groupchat.GroupChatBridge
import com.peltaza.app.groupchat.remote.GroupChatNodeEvent
import com.peltaza.app.groupchat.remote.toGroupChatNodeEvent
import com.peltaza.app.groupchat.ui.GroupChatActivity
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.photo.photoview.ImageStatus
import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem
import com.peltaza.app.profile.data.photo.photoview.PhotosViewActivity
import com.peltaza.app.profile.data.photo.photoview.PhotosViewIntentResolver
import com.peltaza.app.profile.data.report.ReportProfileFragment
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.report.Complaint.ComplaintPlace
import com.peltaza.app.socket.SocketNotifier

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

class GroupChatBridgeImpl(
    private val preferencesHelper: PreferencesHelper,
) : GroupChatBridge {

    /**
     * Falls back to the default app name when no warmup response is stored or its field is null.
     */
    override fun uploadAudioApp(): String =
        preferencesHelper.getWarmupResponse()?.uploadAudioApp ?: AppDelegate.defaultAppName

    /**
     * Uses the same default app name fallback as uploadAudioApp.
     */
    override fun uploadAudioPk(): String =
        preferencesHelper.getWarmupResponse()?.uploadAudioPk ?: AppDelegate.defaultAppName

    /**
     * Only raw JSON node events reach the parser, and every other socket event kind is filtered
     * out first.
     */
    override fun listenGroupChatEvents(): Flow<GroupChatNodeEvent> =
        SocketNotifier.listenRawEvents()
            .filterIsInstance<SocketNotifier.NodeEvent.RawJson>()
            .map { it.rawJson }
            .mapNotNull { rawJson ->
                // Events that fail to parse are logged and skipped
                runCatching { rawJson.toGroupChatNodeEvent() }
                    .onFailure(AnalyticsLogger::logException)
                    .getOrNull()
            }

    override fun openPhoto(host: Activity, photoId: Long, ownerId: Long, photoUrl: String) {
        // A one-item list with order 0 matches position 0 below, so the viewer opens on this
        // photo.
        val photo = listOf(
            PhotoViewItem.SimpleImage(
                id = photoId,
                imageUrl = photoUrl,
                status = ImageStatus.PROGRESS,
                order = 0,
                uploadProgress = 0,
                isPlaceholder = false,
            )
        )
        // The photo opens without its "more" menu, like the current user's own photos; the
        // result comes back under the app's photo view request code.
        PhotosViewIntentResolver.openPhotoView(
            context = host,
            userId = ownerId,
            sharedElement = null,
            images = photo,
            hideMore = true,
            position = 0,
            photoViewResultCode = 2550,
            destination = PhotosViewActivity.Destionation.DEFAULT,
        )
    }

    override fun openProfile(userId: Long, activity: Activity) {
        // stackFragment exists only on GroupChatActivity, so any other host makes this a no-op.
        val gcActivity = activity as? GroupChatActivity ?: return
        val data = OpenProfileData(userId = userId, pageViewContext = "pageview_userExperience")
        // The tag is the fragment's simple class name, so every profile stacked here shares one
        // tag.
        gcActivity.stackFragment(
            tag = ProfileFragment::class.java.simpleName,
            fragment = ProfileFragment.newInstance(data, null),
        )
    }

    override fun openReport(activity: Activity, userId: Long, userName: String?, onComplaint: (Int) -> Unit) {
        // As in openProfile, a host that is not a GroupChatActivity ends the call with no dialog.
        val gcActivity = activity as? GroupChatActivity ?: return
        // A null userName is passed as an empty string, and each complaint value is forwarded
        // unchanged to onComplaint.
        val reportDialog = ReportProfileFragment.newInstance(
            userId, userName.orEmpty(), ComplaintPlace.PLACE_GROUP_CHAT, null
        ).apply { onComplaintEvent = { onComplaint(it) } }
        // The dialog is shown with no tag on the group chat activity's fragment manager.
        reportDialog.show(gcActivity.supportFragmentManager, null)
    }

    /**
     * Delegates directly to the app's shared thread date formatting.
     */
    override fun getDateThreadFormat(timestamp: Long, context: Context): String =
        UiUtils.getDateThreadFormat(timestamp, context)

    override fun openThread(host: Activity, threadId: Long) {
        // The value returned by newInstance is not used here.
        ThreadActivity.newInstance(host, threadId, "")
    }
}
