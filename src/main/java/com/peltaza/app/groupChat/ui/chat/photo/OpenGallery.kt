/*
 * Opens the gallery screen so the user can pick one photo to upload into the group chat. It reads
 * the owner id, then on the main dispatcher gathers resize, app name, upload key and crop settings
 * from gallery preferences. It packs them as intent extras and starts the gallery for a result
 * with request code 2020.
 */
package com.peltaza.app.groupchat.ui.chat.photo

import android.content.Intent
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.utils.Main
import com.peltaza.app.gallery.GalleryActivity
import com.peltaza.app.gallery.GalleryPrefs
import com.peltaza.app.gallery.data.GalleryResizeUploadPhotoValue
import com.peltaza.app.groupchat.ui.GroupChatActivity
import kotlinx.coroutines.withContext

suspend fun openGallery(activity: GroupChatActivity) {
    // Read before switching to Main; -1 is passed on when no owner id is stored.
    val userId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1)
    withContext(Main) {
        // Defaults give a 1500 by 1500 bound at compression 80 when nothing is stored.
        val resizeValue = GalleryPrefs.sharedPreferences.run {
            GalleryResizeUploadPhotoValue(
                getInt("width", 1500),
                getInt("height", 1500),
                getInt("compression", 80),
            )
        }
        // The elvis operator covers getString's nullable return type.
        val photoAppName =
            GalleryPrefs.sharedPreferences.getString("appname", "hilybu") ?: "hilybu"
        val uploadPK = GalleryPrefs.sharedPreferences.getString("pk", "") ?: ""
        val isCropModeEnabled =
            GalleryPrefs.sharedPreferences.getBoolean("cropModeEnabled", true)

        val intent = Intent(activity, GalleryActivity::class.java).run {
            putExtra("resize_value", resizeValue)
            putExtra("user_id", userId)
            putExtra("photo_app_name", photoAppName)
            putExtra("upload_pk", uploadPK)
            putExtra("is_crop_mode", isCropModeEnabled)
            putExtra("max_photos", 1)
            putExtra("is_from_fb", false)
            putExtra("upload_photo_type", "1")
            putExtra("is_freestyle_crop", true)
            this
        }
        // The picked result comes back through the activity's onActivityResult under request code
        // 2020.
        @Suppress("DEPRECATION")
        activity.startActivityForResult(intent, 2020)
    }
}
