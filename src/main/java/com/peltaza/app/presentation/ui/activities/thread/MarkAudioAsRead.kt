/*
 * Suspends while the repository marks the given voice message as read by its id.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.data.model.pojo.thread.AudioMessage

internal suspend fun ThreadPresenter.markAudioAsRead(audioMessage: AudioMessage) {
    threadRepository.markVoiceMessageAsRead(audioMessage.id)
}
