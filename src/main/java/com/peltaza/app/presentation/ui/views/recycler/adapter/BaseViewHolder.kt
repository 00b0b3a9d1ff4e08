/*
 * Generic RecyclerView holder base that stores an event listener and the context of its view.
 */
package com.peltaza.app.presentation.ui.views.recycler.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<M, EL >(view: View, val eventListener: EL) : RecyclerView.ViewHolder(view) {
    @Suppress("LeakingThis")
    private var _context: Context = view.context

    protected val context get() = _context

}
