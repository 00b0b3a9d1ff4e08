/*
 * Toggles the photo row's checkbox on click and then notifies the optional listener; while the
 * adapter's blockCheck is set, only an already checked box can be toggled, so it can be unchecked
 * but not checked.
 */
package com.peltaza.app.threads.ui.attach

import android.view.View
import com.peltaza.app.presentation.ui.adapters.recycle.PhotoPickerAdapter

class PhotoPickerClickListener(private val holder: PhotoPickerAdapter.PhotoPickerViewHolder, private val listener: View.OnClickListener?): View.OnClickListener {
    override fun onClick(view: View?) {
        if (!holder.adapter.blockCheck || holder.checkBox.isChecked) {
            holder.checkBox.isChecked = !holder.checkBox.isChecked
            view?.let { listener?.onClick(it) }
        }
    }

}
