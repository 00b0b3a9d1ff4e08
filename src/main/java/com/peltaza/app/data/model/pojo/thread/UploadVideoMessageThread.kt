/*
 * Upload placeholder for a video message, with progress, preview bitmap and message.
 */
package com.peltaza.app.data.model.pojo.thread

import android.graphics.Bitmap

class UploadVideoMessageThread(
    var progress: Int = 0,
    var bitmap: Bitmap? = null,
    var videoMessage: VideoMessage? = null
) : BaseThread()
