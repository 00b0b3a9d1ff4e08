package com.peltaza.app.ui

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.peltaza.app.R
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Loads [url] into the view, blurred when [blur] is set, cut to a circle with [circleCrop], with
 * [placeholder] shown while loading and on failure. A null url shows the placeholder only.
 */
fun ImageView.loadImageOrBlur(
    glide: RequestManager,
    url: String?,
    blur: Boolean = false,
    @DrawableRes placeholder: Int? = null,
    circleCrop: Boolean = false
) {
    var options = RequestOptions()
    if (placeholder != null) options = options.placeholder(placeholder).error(placeholder)
    if (blur) options = options.transform(BlurTransformation(BLUR_RADIUS))
    if (circleCrop) options = options.circleCrop()
    glide.load(url).apply(options).into(this)
}

/**
 * A finder card photo: the placeholder colour while loading, blurred for photos the user may not
 * see yet.
 */
fun ImageView.loadImageForFinder(glide: RequestManager, url: String?, blur: Boolean) =
    loadImageOrBlur(glide, url, blur, R.color.image_placeholder)

/**
 * Options for finder photos loaded ahead of time: half the screen in each direction, loaded
 * before other images.
 */
fun requestOptions(context: Context): RequestOptions =
    RequestOptions.priorityOf(Priority.HIGH)
        .override(context.screenWidthPx() / 2, context.screenHeightPx() / 2)

private const val BLUR_RADIUS = 25
