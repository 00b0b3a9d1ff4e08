/*
 * Waits the stored join delay, then hands a high-roller comment to the repository with a
 * main-looper flag.
 */
package com.peltaza.app.feature.streams

import android.os.Looper
import com.peltaza.app.feature.streams.entity.Comment
import kotlinx.coroutines.delay

suspend fun LiveStreamViewModel.notifyNewComment(comment: Comment.SpecialHighRollerMessage) {
    // A missing key yields 0, so there is no wait.
    val delay = StreamPrefs.sharedPreferences.getLong("joinDelay", 0)
    delay(delay)
    commentsRepository.notifyForNewComment(comment, Looper.myLooper() == commentsRepository.mainLooper)
}
