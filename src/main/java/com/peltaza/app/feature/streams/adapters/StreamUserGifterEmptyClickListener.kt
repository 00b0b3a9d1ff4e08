/*
 * Turns the empty-row holder's no-argument callback into a view click listener; the view is
 * ignored.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View

internal class StreamUserGifterEmptyClickListener(
    private val holder: StreamUserGifterEmptyViewHolder
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        holder.onItemClick()
    }
}
