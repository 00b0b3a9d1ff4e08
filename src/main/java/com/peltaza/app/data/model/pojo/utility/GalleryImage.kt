/*
 * Checkable gallery entry whose uri re-parses url on every read.
 */
package com.peltaza.app.data.model.pojo.utility

import android.net.Uri

class GalleryImage(var url: String? = null, var isChecked: Boolean = false) {
    val uri: Uri
        get() = Uri.parse(url)
}
