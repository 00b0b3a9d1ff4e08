/*
 * Inflates a fixed layout into this frame and exposes its preview image, two buttons and bottom
 * block; callers can load the preview through the Glide request manager with the load listener,
 * which reveals the bottom block once the image is ready.
 */
package com.peltaza.app.ui.camera

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.RequestListener
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.peltaza.app.R

// The attribute set and style are not passed on to FrameLayout.
class PhotoRegRetakeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, null) {

    interface RetakePhotoListener {
        fun onRetakePhoto()
        fun onUsePhoto()
    }

    /**
     * Glide.with ties requests made through this manager to the lifecycle of the given context.
     */
    val glide: RequestManager = Glide.with(context)

    val previewPhoto: ImageView
    val retakeButton: Button
    val usePhotoButton: Button
    val bottomBlockView: View

    /** Shows the bottom buttons once the preview has loaded. */
    val photoLoaderListener: RequestListener<Drawable> by lazy { PhotoRegRetakeViewPhotoLoaderListener(this) }

    init {
        // The lookups below must follow the inflate, because the child views only exist under this
        // view from that point on.
        inflate(context, R.layout.view_retake_photo_reg, this)
        previewPhoto = findViewById(R.id.preview)
        retakeButton = findViewById(R.id.retake)
        usePhotoButton = findViewById(R.id.use_photo)
        bottomBlockView = findViewById(R.id.bottom)
    }
}
