/*
 * Shows a system comment after the stored join delay, or at once when the key is unset.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.Comment
import kotlinx.coroutines.delay

suspend fun LiveStreamViewModel.showSystemCommentAfterDelay(comment: Comment.SystemMessage) {
    val delay = StreamPrefs.sharedPreferences.getLong("joinDelay", 0)
    delay(delay)
    showSystemComment(comment)
}
