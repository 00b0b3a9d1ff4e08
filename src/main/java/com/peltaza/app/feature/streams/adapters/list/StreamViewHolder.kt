/*
 * A list row holder that carries the listener StreamClickHandler reports stream taps to.
 */
package com.peltaza.app.feature.streams.adapters.list

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class StreamViewHolder(
    view: View,
    val eventListener: StreamsListAdapterEvents
) : RecyclerView.ViewHolder(view)
