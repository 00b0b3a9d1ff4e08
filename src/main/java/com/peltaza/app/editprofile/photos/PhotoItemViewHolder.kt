/*
 * Holds the views of one photo cell in the edit-photos grid and decides whether its delete button
 * may show. That decision depends on where the screen was opened from, which the listener reports.
 */
package com.peltaza.app.editprofile.photos

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.progress.CirclePeltazaProgress

class PhotoItemViewHolder(view: View, private val listener: InfoTagDelegate.PhotoItemDelegateListener) :
    RecyclerView.ViewHolder(view) {

    val root = view as ViewGroup
    val moderationIcon: TextView = view.findViewById(R.id.icon_moderation)
    val imageView: ImageView = view.findViewById(R.id.editPhotosItemImage)
    val badgeView: TextView = view.findViewById(R.id.editPhotosItemBadge)
    val progressView: CirclePeltazaProgress = view.findViewById(R.id.editPhotosItemProgress)
    val deleteButton: ImageButton = view.findViewById(R.id.editPhotosItemRemove)
    /**
     * Set by the reorder callback when a drag hides a visible delete button, so that clearView
     * knows to show it again.
     */
    var canRemoveIconVisible = false
    /**
     * Captured once at creation on API 23 and later, so that the foreground cleared during a drag
     * can be put back afterwards.
     */
    val foreground = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) root.foreground else null

    fun deleteButtonVisibleState(isVisible: Boolean) {
        // The button shows only when the screen was opened from OpenEditPhotosFrom.REG_FLOW and
        // isVisible is true; any other source or a false argument hides it.
        if (listener.checkOpenSource() == OpenEditPhotosFrom.REG_FLOW && isVisible) {
            deleteButton.visible()
        } else {
            deleteButton.gone()
        }
    }
}
