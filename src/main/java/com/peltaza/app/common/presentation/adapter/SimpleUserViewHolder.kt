/*
 * Binds a SimpleUser to a list row, showing its name and showing the online indicator only when
 * the user is online.
 */
package com.peltaza.app.common.presentation.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser

open class SimpleUserViewHolder(
    view: View,
    glide: RequestManager
) : RecyclerView.ViewHolder(view) {

    val nameView: TextView = view.findViewById(R.id.itemUserName)
    val onlineView: View = view.findViewById(R.id.itemUserOnline)

    open fun bind(user: SimpleUser) {

        nameView.text = user.name
        // GONE rather than INVISIBLE, so an offline row leaves no space for the indicator.
        onlineView.visibility = if (user.isOnline) View.VISIBLE else View.GONE
    }
}
