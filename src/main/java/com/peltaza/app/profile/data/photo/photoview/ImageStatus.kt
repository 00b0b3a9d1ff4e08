/*
 * Photo status values, decoded from integer codes by fromImageType.
 */
package com.peltaza.app.profile.data.photo.photoview

import androidx.annotation.Keep

@Keep
enum class ImageStatus {
    FAILED, PROGRESS, FACE, BAD_PHOTO, IMPERMISSIBLE;

    companion object{
        /**
         * Codes -1 through 3 map in declaration order, while any other value, such as 7, also
         * yields FAILED.
         */
        fun fromImageType(value: Int): ImageStatus =
            when(value){
                -1 -> FAILED
                0 -> PROGRESS
                1 -> FACE
                2 -> BAD_PHOTO
                3 -> IMPERMISSIBLE
                else -> FAILED
            }
    }
}
