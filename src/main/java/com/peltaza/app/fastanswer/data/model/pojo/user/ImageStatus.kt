/*
 * States of an image, chosen by Image.status from its type code.
 */
package com.peltaza.app.fastanswer.data.model.pojo.user

import androidx.annotation.Keep

@Keep
enum class ImageStatus {
    FAILED, PROGRESS, FACE, BAD_PHOTO, IMPERMISSIBLE;

    companion object
}
