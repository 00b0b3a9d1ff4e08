/*
 * Describes one row type: a type id, an item matcher, holder creation with a listener, and
 * binding.
 */
package com.peltaza.app.presentation.ui.views.recycler.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface BaseViewTypes<EL> {

    fun type(): Int
    fun isItem(item: Any): Boolean
    fun holder(parent: ViewGroup, eventListener: EL): RecyclerView.ViewHolder
    fun bind(holder: RecyclerView.ViewHolder, item: Any)

}
