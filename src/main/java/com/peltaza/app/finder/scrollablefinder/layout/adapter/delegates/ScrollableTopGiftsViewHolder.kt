/*
 * Builds one ProfileTopGiftsBinder per view at construction, so the delegate reaches the same
 * adapter on every bind.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.profile.data.ui.binders.ProfileTopGiftsBinder

class ScrollableTopGiftsViewHolder(
    view: View,
    onSendClick: () -> Unit
) : RecyclerView.ViewHolder(view) {
    val binder = ProfileTopGiftsBinder(view, onSendClick)
}
