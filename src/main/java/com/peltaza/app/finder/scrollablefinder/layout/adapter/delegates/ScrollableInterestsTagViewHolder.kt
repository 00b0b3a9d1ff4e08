/*
 * Holds one ProfileInfoInterestsBinder per row, built once from the row view and listener at
 * creation, so every later bind reuses it.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.profile.data.ui.binders.OnInfoInterestsTagListener
import com.peltaza.app.profile.data.ui.binders.ProfileInfoInterestsBinder

class ScrollableInterestsTagViewHolder(
    view: View,
    listener: OnInfoInterestsTagListener
): RecyclerView.ViewHolder(view) {
    val binder: ProfileInfoInterestsBinder = ProfileInfoInterestsBinder(view, listener)
}
