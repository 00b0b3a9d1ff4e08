/*
 * Passes a rating for a dialog to the thread repository.
 */
package com.peltaza.app.presentation.ui.activities.thread

suspend fun ThreadPresenter.applyRating(dialogId: Long?, rating: Float) {
    if (dialogId != null) {
        // toInt truncates, so a rating of 4.9 is sent as 4.
        threadRepository.setRate(rating.toInt(), dialogId, null)
    }
}
