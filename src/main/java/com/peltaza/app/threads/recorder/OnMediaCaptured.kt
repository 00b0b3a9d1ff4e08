/*
 * Callback that receives the captured media file, which may be null.
 */
package com.peltaza.app.threads.recorder

import java.io.File

interface OnMediaCaptured {
    fun onMediaFileCaptured(file: File?)
}
