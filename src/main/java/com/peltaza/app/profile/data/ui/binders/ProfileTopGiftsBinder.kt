/*
 * Sets up the profile's top gifts grid and its send action; it adds no items itself, so the caller
 * fills the exposed adapter.
 */
package com.peltaza.app.profile.data.ui.binders

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.ui.adapters.MarginItemDecoration
import com.peltaza.app.ui.anko.onSingleClick
import org.jetbrains.anko.dip

class ProfileTopGiftsBinder(view: View, onSendClick: () -> Unit) {

  val adapter: ProfileGiftAdapter
  val actionSend: View

  init {
    val recycler: RecyclerView = view.findViewById(R.id.profileGiftList)
    actionSend = view.findViewById(R.id.profileGiftSendAction)

    adapter = ProfileGiftAdapter()
    actionSend.onSingleClick { onSendClick() }
    val context = view.context
    // Three columns, with 4dp spacing from MarginItemDecoration.
    recycler.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
    recycler.addItemDecoration(MarginItemDecoration(context.dip(4)))
    recycler.adapter = adapter
  }
}
