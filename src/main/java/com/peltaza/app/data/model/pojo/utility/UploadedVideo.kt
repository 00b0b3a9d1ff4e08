/*
 * Describes an uploaded video with a reassignable id and a fixed file and source type.
 */
package com.peltaza.app.data.model.pojo.utility

import com.peltaza.app.presentation.ui.utils.media.video.UploadVideoHelper
import java.io.File

class UploadedVideo(var id: Long,
                    val videoFile: File,
                    val uploadSourceType: UploadVideoHelper.UploadSourceType) {
     /**
      * Recomputed from videoFile on every read.
      */
     val videoPath: String get() = videoFile.path
}
