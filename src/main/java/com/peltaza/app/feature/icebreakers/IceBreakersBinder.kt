package com.peltaza.app.feature.icebreakers

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.ui.gone

/**
 * The stream viewer's row of icebreakers. After hideAndDontShow the row stays hidden for the rest
 * of the screen's life (hiddenForever).
 */
class IceBreakersBinder(view: View, onClick: (IceBreakerListItem) -> Unit) {

    private val adapter = IceBreakerAdapter(IceBreakerType.WHITE, onClick)

    val recyclerView: RecyclerView = view.findViewById<RecyclerView>(R.id.streamIceBreakers).apply {
        adapter = this@IceBreakersBinder.adapter
        layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
    }

    var hiddenForever = false
        private set

    fun bind(items: List<IceBreakerListItem>) {
        adapter.submitList(items)
    }

    fun hide() {
        recyclerView.gone()
    }

    fun hideAndDontShow() {
        hiddenForever = true
        hide()
    }
}
