package com.peltaza.app.presentation.ui.utils.media.photo

import java.io.File

/**
 * A photo that has been taken or picked: the file, where it came from and its file name.
 */
class PhotoHandlerResult(
    val photo: File,
    val photoSource: TakePhotoHelper.UploadSource,
    val name: String
)
