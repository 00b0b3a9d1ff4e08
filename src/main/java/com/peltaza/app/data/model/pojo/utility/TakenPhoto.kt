/*
 * Pairs a taken photo's file and url with a temporary id and its upload source.
 */
package com.peltaza.app.data.model.pojo.utility

import com.peltaza.app.presentation.ui.utils.media.photo.TakePhotoHelper
import java.io.File

class TakenPhoto(val file: File,
                 val url: String,
                 val tempId: Long,
                 val uploadSource: TakePhotoHelper.UploadSource)
