/*
 * Waits for the stored join delay, zero when unset, then shows the given system comment through
 * the model's comments repository.
 */
package com.peltaza.app.feature.streams

import com.peltaza.app.feature.streams.entity.Comment
import kotlinx.coroutines.delay

class SendSystemCommentWork(private val model: LiveStreamViewModel, private val comment: Comment.SystemMessage) {
	suspend fun run() {
		val delay = StreamPrefs.sharedPreferences.getLong("joinDelay", 0L)
		delay(delay)
		model.commentsRepository.showSystemComment(comment)
	}
}
