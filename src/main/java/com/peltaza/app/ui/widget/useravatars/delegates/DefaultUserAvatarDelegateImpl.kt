/*
 * Loads the avatar through the base request, with blur controlled by the "is_blur" and
 * "blur_radius" arguments, and draws nothing extra.
 */
package com.peltaza.app.ui.widget.useravatars.delegates

import android.graphics.Canvas
import android.widget.ImageView
import com.bumptech.glide.RequestManager

class DefaultUserAvatarDelegateImpl : PeltazaUserAvatarViewDelegate() {

    override fun attachGlide(glide: RequestManager) {
        this.glide = glide
    }

    override fun attachToView(avatarView: ImageView) {
        this.avatarView = avatarView
    }

    override fun loadAvatar(
        url: String?,
        vararg args: Pair<String, Any?>
    ) {
        requestLoadUrl(
            url = url,
            blur = (findLoadAvatarArgument("is_blur", *args) as? Boolean) ?: false,
            blurRadius = (findLoadAvatarArgument("blur_radius", *args) as? Int) ?: 16
        )
    }

    override fun onDraw(canvas: Canvas) {
        return
    }
}
