/*
 * Placeholder thread for an uploading audio message, with mutable progress.
 */
package com.peltaza.app.data.model.pojo.thread

class UploadAudioMessageThread(
    var progress: Int = 0,
    var audioMessage: AudioMessage
) : BaseThread()
