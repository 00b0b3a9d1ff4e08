/*
 * Lists the prompts a stream screen can be asked to show, as a sealed hierarchy that a `when` can
 * cover exhaustively.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.feature.streams.entity.LiveStreamUser

sealed class PromptNavigation {
    /**
     * These arguments lack val, so this prompt and the next two store no payload and compare by
     * identity.
     */
    class FollowPrompt(userForFollow: LiveStreamUser) : PromptNavigation()
    class SendGiftPrompt(userForSendGift: LiveStreamUser) : PromptNavigation()
    class ToxicCommentPrompt(comment: Comment) : PromptNavigation()
    data class KickOutPrompt(val comment: Comment.Text) : PromptNavigation()
    data class WarningPrompt(val message: String) : PromptNavigation()
}
