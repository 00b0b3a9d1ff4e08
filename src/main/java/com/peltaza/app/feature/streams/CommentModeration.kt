/*
 * Lists the comment-moderation UI events: a streamer dialog for a single comment, a viewer dialog
 * carrying block info, and two signals with no payload that block or unlock the moderation UI.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.moderation.data.CommentModerationBlockInfo

sealed class CommentModeration {
    class ShowStreamerCommentModerationDialog(val comment: Comment) : CommentModeration()

    class ShowViewerCommentModerationBlockInfoDialog(
        val info: CommentModerationBlockInfo
    ) : CommentModeration()

    /**
     * Objects carry no data, so one instance serves every emission.
     */
    object CommentModerationBlockUI : CommentModeration()
    object CommentModerationUnlockUI : CommentModeration()
}
