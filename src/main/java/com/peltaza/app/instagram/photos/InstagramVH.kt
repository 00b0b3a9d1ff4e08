/*
 * Holds one grid row: a nested RecyclerView with its own ImagesAdapter laid out in three columns.
 */
package com.peltaza.app.instagram.photos

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R

class InstagramVH(view: View, private val listener: InstagramPhotosAdapterListener
) : RecyclerView.ViewHolder(view) {

  /**
   * Created once per holder and reused whenever the row is rebound with a new list.
   */
  val adapter = ImagesAdapter(listener)

  init {
    view.findViewById<RecyclerView>(R.id.rv_instagram).apply {
      adapter = this@InstagramVH.adapter
      val context: Context = view.context
      layoutManager = GridLayoutManager(context, 3)
    }
  }

}
