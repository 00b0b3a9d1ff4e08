/*
 * View holder for one album tab. It looks up the name, cover, count, card and checked views once
 * when it is built, and keeps the listener that click actions call.
 */
package com.peltaza.app.gallery.tab.adapter.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.gallery.tab.adapter.TabAdapterListener

class TabHolder(view:View,val listener:TabAdapterListener):RecyclerView.ViewHolder(view) {
	val albumName: TextView
	val coverAlbum:ImageView
	val albumCount:TextView
	val tabView:CardView
	val checkedView:View

	/**
	 * Not set here, so it must be assigned before its first read or Kotlin throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var glide:RequestManager

	init {
		albumName = itemView.findViewById(R.id.name)
		coverAlbum = itemView.findViewById(R.id.cover)
		albumCount = itemView.findViewById(R.id.count)
		tabView = itemView.findViewById(R.id.tab_view)
		checkedView = itemView.findViewById(R.id.checked_view)
	}
}
