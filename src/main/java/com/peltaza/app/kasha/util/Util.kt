/*
 * Builds the video file path in the cache directory, or returns null when there is no context.
 */
package com.peltaza.app.kasha.util

import android.content.Context
import java.io.File

fun getVideoFile(context: Context?) = context?.let {
    File(it.cacheDir.toString() + File.separator + "motion_kasha_video_q.mp4")
}
