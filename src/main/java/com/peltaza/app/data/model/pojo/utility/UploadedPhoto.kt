/*
 * Describes an uploaded photo; url is fixed, while id, the nullable photo file, the single-photo
 * flag and the nullable source can be reassigned.
 */
package com.peltaza.app.data.model.pojo.utility

import com.peltaza.app.presentation.ui.utils.media.photo.TakePhotoHelper
import java.io.File

class UploadedPhoto(var id: Long,
                    var photo: File?,
                    var isSinglePhoto: Boolean,
                    val url: String,
                    var source: TakePhotoHelper.UploadSource?)
