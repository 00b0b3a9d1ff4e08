/*
 * Base type for avatar delegates. It holds the target view and the Glide manager that subclasses
 * store in their attach methods. requestLoadUrl builds a circle-cropped Glide request with a
 * placeholder and error colour, an optional blur, a 300 ms cross-fade and a listener that calls
 * onSuccess. findLoadAvatarArgument reads the name/value pairs passed to loadAvatar.
 */
package com.peltaza.app.ui.widget.useravatars.delegates

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.peltaza.app.R
import jp.wasabeef.glide.transformations.BlurTransformation

abstract class PeltazaUserAvatarViewDelegate {

    var avatarView: ImageView? = null
    var glide: RequestManager? = null

    abstract fun attachGlide(glide: RequestManager)
    abstract fun attachToView(avatarView: ImageView)
    abstract fun loadAvatar(url: String?, vararg args: Pair<String, Any?>)

    abstract fun onDraw(canvas: Canvas)

    protected fun requestLoadUrl(
        url: String?,
        blur: Boolean? = false,
        blurRadius: Int = 16,
        onSuccess: (() -> Unit)? = null,
    ) {
        // Without an attached view no request is made, and a null glide skips the chain through
        // the safe calls.
        val view = avatarView ?: return
        glide?.load(url)
            ?.circleCrop()
            ?.apply(
                if (blur == true) {
                    // The image is first reduced to 100px by override and then blurred with the
                    // given radius.
                    RequestOptions.bitmapTransform(BlurTransformation(blurRadius))
                        .override(100)
                        .placeholder(R.color.image_placeholder)
                        .error(R.color.image_placeholder)
                } else {
                    RequestOptions.placeholderOf(R.color.image_placeholder)
                        .error(R.color.image_placeholder)
                }
            )
            ?.transition(DrawableTransitionOptions.withCrossFade(300))
            ?.listener(object : RequestListener<Drawable> {
                // Returning false lets Glide put the drawable into the view as usual, after
                // onSuccess has run. A null resource returns true, which marks the event as
                // handled, so nothing is set and onSuccess is skipped.
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (resource == null) return true
                    onSuccess?.invoke()
                    return false
                }

                // Returning false leaves the failure to Glide, which then shows the error colour.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean = false
            })
            ?.into(view)
    }

    /**
     * Names match ignoring case, so "IS_BLUR" finds "is_blur". With duplicate names the first pair
     * wins, and a missing name returns null, the same as a pair whose value is null.
     */
    fun findLoadAvatarArgument(name: String, vararg args: Pair<String, Any?>): Any? {
        val pair = args.firstOrNull(predicate = { pair ->
            pair.first.equals(name, true)
        })

        return pair?.second
    }
}
