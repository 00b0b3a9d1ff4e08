/*
 * Callback that, unless the screen is a chat request, fades the record button in and makes the
 * layout that intercepts record holds visible.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.widget.ImageView
import com.peltaza.app.ui.visible

internal class RecordButtonShowAction(
    private val activity: ThreadActivity,
    private val recordImageView: ImageView
): () -> Unit {
    override fun invoke() {
        if (!activity.isChatRequest) {
            activity.showWithAnim(recordImageView, 75)
            activity.chatRecordHoldingLayoutInterceptor.visible()
        }
    }
}
