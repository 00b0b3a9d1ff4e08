/*
 * Shows a user's avatar image with circular corners and hands both image loading and extra drawing
 * to a delegate that can be swapped. Assigning a delegate gives it this view and the view's Glide
 * request manager. loadAvatar installs the default delegate on first use if none has been
 * attached, then forwards the URL and arguments. onDraw lets the active delegate paint on top of
 * the loaded image.
 */
package com.peltaza.app.ui.widget.useravatars

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.peltaza.app.ui.widget.useravatars.delegates.DefaultUserAvatarDelegateImpl
import com.peltaza.app.ui.widget.useravatars.delegates.PeltazaUserAvatarViewDelegate
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily

class PeltazaUserAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ShapeableImageView(context, attrs) {

    /**
     * Each assignment hands this view and the Glide manager to the new delegate; assigning null
     * skips both calls.
     */
    private var delegate: PeltazaUserAvatarViewDelegate? = null
        set(value) {
            field = value
            field?.attachToView(this)
            delegate?.attachGlide(glide)
        }
    private val glide = Glide.with(this)

    fun attachDelegate(delegate: PeltazaUserAvatarViewDelegate) {
        Log.v("Avatar View", "attach delegate ${hashCode()}")
        // Going through null first makes the setter run once with no delegate before the new one
        // is attached.
        this.delegate = null
        this.delegate = delegate
    }

    /**
     * The args are name/value pairs that the delegate reads, for example "is_blur" to true for the
     * default delegate; any delegate attached earlier is kept.
     */
    fun loadAvatar(url: String?, vararg args: Pair<String, Any?>) {
        if (delegate == null) {
            attachDelegate(DefaultUserAvatarDelegateImpl())
        }
        delegate?.loadAvatar(url, *args)
    }

    override fun onDraw(canvas: Canvas) {
        // The image is drawn first so the delegate's rings and label end up on top.
        super.onDraw(canvas)
        delegate?.onDraw(canvas)
    }

    init {
        // Round the corners to a circle once the width is known
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    shapeAppearanceModel = shapeAppearanceModel.toBuilder()
                        .setAllCorners(CornerFamily.ROUNDED, width / 2f).build()
                }
            })
        } else {
            shapeAppearanceModel = shapeAppearanceModel.toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, width / 2f).build()
        }
    }
}
