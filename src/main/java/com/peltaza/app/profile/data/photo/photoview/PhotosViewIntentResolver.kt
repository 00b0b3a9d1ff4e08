/*
 * Launches PhotosViewActivity for a result. It packs the user, photos, start position, result code
 * and destination into one nested bundle and, when possible, adds a shared-element scene
 * transition.
 */
package com.peltaza.app.profile.data.photo.photoview

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.bundleOf

object PhotosViewIntentResolver {
    fun openPhotoView(
        context: Activity,
        userId: Long,
        sharedElement: View?,
        images: List<PhotoViewItem.SimpleImage>,
        hideMore: Boolean,
        position: Int,
        photoViewResultCode: Int,
        destination: PhotosViewActivity.Destionation
    ) {
        val data = bundleOf(
            "user_id" to userId,
            "hideMore" to hideMore,
            "photos" to images,
            "position_to_show" to position,
            "photos_view_result_code" to photoViewResultCode,
            "photos_view_destination" to destination
        )
        val intent = Intent(context, PhotosViewActivity::class.java)
            .putExtra("photos_bundle", data)

        val sharedName = sharedElement?.transitionName

        context.window?.exitTransition = null

        // There are no transition options on Samsung devices at API 27 or lower, or when there is
        // no shared element or it has no transitionName. Otherwise the view animates under that
        // name.
        val transitionBundle =
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && Build.MANUFACTURER.equals(
                    "samsung", true
                )
            )
                null
            else if (sharedElement == null || sharedName == null)
                null
            else
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context, androidx.core.util.Pair(sharedElement, sharedName)
                ).toBundle()

        // photoViewResultCode serves both as the request code and as a bundle extra, so the caller
        // matches the result against the same value it passed in.
        context.startActivityForResult(intent, photoViewResultCode, transitionBundle)
    }

}
