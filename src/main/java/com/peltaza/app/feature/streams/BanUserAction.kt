/*
 * Bans a viewer from the live stream by asking the streamer actions to remove the user with the
 * complaint's type id. It then shows a localized info comment that names the banned user.
 */
package com.peltaza.app.feature.streams

import android.app.Application
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.report.Complaint

class BanUserAction(private val viewModel: LiveStreamViewModel, private val user:SimpleUser,private val complaint: Complaint) {

    suspend fun run() {
        // Removal runs first, so the info comment appears only if removeUserFromStream returns
        // without throwing.
        viewModel.streamerActions.removeUserFromStream(user.id, complaint.typeId)
        val text =
            viewModel.getApplication<Application>().getString(R.string.stream_status_user_baned, user.name)

        val comment = Comment.InfoMessage(text, "\u274c")
        viewModel.commentsRepository.showInfoComment(comment)
    }
}
