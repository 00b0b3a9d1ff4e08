package com.peltaza.app.presentation.ui.fragments.confirm.guideline

import android.content.ContentResolver
import android.content.Context
import androidx.annotation.DrawableRes

/**
 * An android.resource:// address of a bundled drawable, so it can stand where a photo URL is
 * expected (PhotoGuidelineItem.Photo.imageUrl) and be loaded like one.
 */
fun getUriFromDrawable(context: Context, @DrawableRes drawableRes: Int): String {
    val resources = context.resources
    return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
            resources.getResourcePackageName(drawableRes) + "/" +
            resources.getResourceTypeName(drawableRes) + "/" +
            resources.getResourceEntryName(drawableRes)
}
