/*
 * Holds the audio upload dependencies, resolved lazily through Koin on first access, plus a
 * plain-text media type and the current upload handler. UploadAudioRequestListener reads that
 * handler after a request ends, so while it is null, results are dropped.
 */
package com.peltaza.app.presentation.ui.utils.media.audio

import android.content.Context
import com.peltaza.app.common.remote.UploadMediaService
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.presentation.ui.activities.thread.recorder.audio.ThreadUploadAudioMessageHandler
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UploadAudioHelper : KoinComponent {
    val preferencesHelper: PreferencesHelper by inject()
    val uploadMediaService: UploadMediaService by inject()
    val context: Context by inject()
    val TEXT_TYPE = "text/plain".toMediaTypeOrNull()
    var uploadingHandler: ThreadUploadAudioMessageHandler? = null
}
