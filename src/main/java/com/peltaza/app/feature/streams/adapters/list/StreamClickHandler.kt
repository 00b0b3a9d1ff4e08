/*
 * A click callback that passes the bound stream info and the tapped view to the holder's
 * eventListener.
 */
package com.peltaza.app.feature.streams.adapters.list

import android.view.View

import com.peltaza.app.feature.streams.entity.StreamInfo

class StreamClickHandler(
    private val holder: StreamViewHolder,
    private val info: StreamInfo
) : (View) -> Unit {

    override fun invoke(view: View) {
        holder.eventListener.onStreamClick(info, view)
    }
}
