/*
 * Holds the views of a stream match card, looked up once from the given root, plus a Glide request
 * manager tied to that view, a localized "you" string and an appearance helper over the
 * MotionLayout container; callers fill the card and set currentUser.
 */
package com.peltaza.app.feature.streams.gifts.binder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.ui.animations.YAppearanceHelper

class MatchScreenBinder(view: View) {

    val ctx: Context = view.context

    val youStr = view.context.getString(R.string.stories_you)

    val motion: MotionLayout = view.findViewById(R.id.streamMatchCardContainer)
    val gifterImage: ImageView = view.findViewById(R.id.streamMatchCardGifterImage)
    val streamerImage: ImageView = view.findViewById(R.id.streamMatchCardStreamerImage)

    val title: TextView = view.findViewById(R.id.streamMatchCardTitle)
    val glide: RequestManager = Glide.with(view)
    val animator = YAppearanceHelper(motion, true)

    var currentUser: SimpleUser? = null
}
