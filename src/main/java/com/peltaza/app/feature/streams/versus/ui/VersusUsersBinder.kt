/*
 * Groups the image, name and win-count views of the streamer and opponent sides, together with a
 * context-bound Glide instance and the optional callback used by the viewers click handlers.
 */
package com.peltaza.app.feature.streams.versus.ui

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

class VersusUsersBinder(
    internal val context: Context,
    val callback: OnVersusUserBinderCallback?
) {
    val glide = Glide.with(context)

    val streamerImages = mutableListOf<ImageView>()
    var streamerNames = mutableListOf<TextView>()
    var streamerCountWins = mutableListOf<TextView>()

    val opponentImages = mutableListOf<ImageView>()
    var opponentNames = mutableListOf<TextView>()
    var opponentCountWins = mutableListOf<TextView>()

    /**
     * Concatenates all six lists into one new list and gives every view the same visibility; empty
     * lists add nothing.
     */
    fun changeVisibilityForAll(visibility: Int) {
        (streamerImages + opponentImages + streamerNames + streamerCountWins + opponentNames + opponentCountWins)
            .forEach {
                it.visibility = visibility
            }
    }

    /**
     * Called by ShowLeftViewersClick and ShowRightViewersClick; when the callback is null, those
     * clicks do nothing.
     */
    interface OnVersusUserBinderCallback {
        fun showLeftViewers()
        fun showRightViewers()
    }
}
