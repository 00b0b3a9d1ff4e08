/*
 * Placeholder thread for a photo upload. Its single Image points the id and every size URL at one
 * local path. setImage repeats the init assignments on that same Image instance.
 */
package com.peltaza.app.data.model.pojo.thread

import com.peltaza.app.data.model.pojo.user.Image

class UploadPhotoThread(id: Long, path: String) : BaseThread() {
    var progress = 0
    val image = Image()

    init {
        image.id = id
        image.urlS = path
        image.urlB = path
        image.urlO = path
    }

    fun setImage(id: Long, path: String) {
        image.id = id
        image.urlS = path
        image.urlB = path
        image.urlO = path
    }
}
