/*
 * Wires a horizontal gift list to its adapter and toggles its visibility. Showing depends on the
 * "streamGiftBar" flag in StreamPrefs, which defaults to false. So show() keeps the bar hidden
 * unless that flag has been set.
 */
package com.peltaza.app.feature.streams.utils

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.adapters.list.GiftBarAdapter

/**
 * Binds the horizontal gift bar. The callback is passed to the adapter as is.
 */
class StreamsGiftBarBinder(view: View, internal val callback: OnGiftBarCallback) {

    private val recycler = view.findViewById<RecyclerView>(R.id.streamsGiftBar)
    internal val giftBarAdapter = GiftBarAdapter(callback).also {
        recycler.adapter = it
        recycler.layoutManager = LinearLayoutManager(
            view.context,
            RecyclerView.HORIZONTAL,
            false
        )
        // No item animator, so adapter updates redraw items without change animations.
        recycler.itemAnimator = null
    }

    fun hide() {
        recycler.isVisible = false
    }

    fun show() {
        // Read on every call, so a changed preference takes effect the next time show() runs.
        if (StreamPrefs.sharedPreferences.getBoolean("streamGiftBar", false)) {
            recycler.isVisible = true
        } else {
            hide()
        }
    }


}
