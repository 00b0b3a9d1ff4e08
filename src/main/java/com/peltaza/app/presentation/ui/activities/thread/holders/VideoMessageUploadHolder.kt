/*
 * Holder for a video message that is still uploading. Binding sets the progress ring from the
 * thread, sizes the preview card and shows the thread's bitmap.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.UploadVideoMessageThread
import com.peltaza.app.presentation.ui.views.layouts.CircleFrameLayout
import com.peltaza.app.ui.widget.progress.CirclePeltazaProgress

class VideoMessageUploadHolder(view: View) : RightHolder(view) {
    var cardView : CircleFrameLayout = view.findViewById(R.id.cardView)
    var imageView : ImageView = view.findViewById(R.id.imageView)
    var circleProgress : CirclePeltazaProgress = view.findViewById(R.id.circleProgress)

    init {
        // The ring starts at 0 until a thread is bound.
        circleProgress.progress = 0
    }

    fun bindUploadVideoMessage(thread: UploadVideoMessageThread) {
        circleProgress.progress = thread.progress
        val previewSize = itemView.resources.displayMetrics.widthPixels / 2
        // The card is square at half the screen width: on a 1080-pixel-wide display both sides are
        // 540.
        cardView.layoutParams =  LinearLayout.LayoutParams(previewSize, (previewSize / 1f).toInt())
        imageView.setImageBitmap(thread.bitmap)
    }
}
