/*
 * Creates its ProfileCompatibilityBinder once from the row view and click callback, so rebinding
 * only calls bind on the existing binder.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.profile.data.ui.binders.ProfileCompatibilityBinder

class ScrollableCompatibilityViewHolder(
    view: View,
    onClickListener: (Int, Long) -> Unit,
) : RecyclerView.ViewHolder(view) {

    val binder = ProfileCompatibilityBinder(view, onClickListener)

}
