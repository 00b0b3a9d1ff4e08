/*
 * A plain title row, where bind overwrites the text each time a recycled holder is shown.
 */
package com.peltaza.app.randomtalk.ui.adapter.vh

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R

class TitleViewHolder(view: View): RecyclerView.ViewHolder(view) {
	
	val title: TextView = view.findViewById(R.id.title)
	
	fun bind(text: String) {
		title.text = text
	}
	
}
