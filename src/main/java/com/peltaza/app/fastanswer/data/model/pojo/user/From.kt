/*
 * Origins a photo can have; Image sets its from to ALBUM by default.
 */
package com.peltaza.app.fastanswer.data.model.pojo.user

import androidx.annotation.Keep

@Keep
enum class From {
    AVATAR, ALBUM, NEW_PHOTO, TMP
}
