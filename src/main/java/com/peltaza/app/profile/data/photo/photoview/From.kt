/*
 * Source tag carried by each SimpleImage, which defaults to ALBUM.
 */
package com.peltaza.app.profile.data.photo.photoview

import androidx.annotation.Keep

@Keep
enum class From {
    AVATAR, ALBUM, NEW_PHOTO, TMP
}
