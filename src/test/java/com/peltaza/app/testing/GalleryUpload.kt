package com.peltaza.app.testing

import android.content.Intent
import android.net.Uri
import com.peltaza.app.gallery.data.GalleryResizeUploadPhotoValue
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.repository.GalleryPhotoRepository
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import java.io.File
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment

/**
 * What the app's gallery (GalleryActivity) does with a photo the user picks there: the storage repository takes its
 * upload parameters from the intent that opened the gallery, then uploads the photo (a 1 KB file [name], of the camera album).
 */
object GalleryUpload {
    fun upload(gallery: Intent, name: String) {
        val extras = gallery.extras!!
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(ByteArray(1024) { it.toByte() }) }
        GlobalContext.get().get<GalleryPhotoRepository>(GalleryQualifier.STORAGE.qualifier).run {
            initUploadParams(extras.get("resize_value") as GalleryResizeUploadPhotoValue, extras.getLong("user_id"),
                extras.getString("photo_app_name")!!, extras.getString("upload_pk")!!, extras.getString("upload_photo_type")!!)
            startUploadPhotos(listOf(PhotoItem(-7L, Uri.fromFile(file), fromAlbum = "Camera")))
        }
    }
}
