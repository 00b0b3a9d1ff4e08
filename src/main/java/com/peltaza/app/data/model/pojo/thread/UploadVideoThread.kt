/*
 * Upload placeholder for a video, with progress, a drawable preview and the message.
 */
package com.peltaza.app.data.model.pojo.thread

import android.graphics.drawable.Drawable

class UploadVideoThread(
    var progress: Int = 0,
    var drawable: Drawable? = null,
    var videoMessage: VideoMessage? = null
) : BaseThread()
