/*
 * Adapter delegate that claims String list items and shows each one as text in a single TextView
 * inflated from the info tag layout. It also declares the listener interface that photo and
 * live-cover items use to report clicks and moderation taps, get the open source, and get a height
 * from an item count.
 */
package com.peltaza.app.editprofile.photos

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.peltaza.app.R
import com.peltaza.app.editprofile.photos.entity.EditLiveCoverItem
import com.peltaza.app.editprofile.photos.entity.EditPhotoItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class InfoTagDelegate : IAdapterDelegate<ViewHolder> {
    override fun layoutId(): Int = R.layout.edit_photos_info_tag
    /**
     * The match is by type alone: every String item is shown by this delegate whatever its
     * content, and a null item does not match.
     */
    override fun isForViewType(itemData: Any?): Boolean = itemData is String

    override fun onBind(holder: ViewHolder, itemData: Any?, payloads: Any?) {
        // The cast expects a holder produced by createViewHolder, and any other holder type throws
        // a ClassCastException.
        with(holder as InfoTagViewHolder) {
            textView.text = itemData?.toString()
        }
    }

    override fun createViewHolder(rootView: View): ViewHolder =
        InfoTagViewHolder(rootView)

    class InfoTagViewHolder(rootView: View) :
        ViewHolder(rootView) {
        val textView: TextView = rootView.findViewById(R.id.infoTagTextView)
    }


    interface PhotoItemDelegateListener {
        fun onClickPhotoItem(item: EditPhotoItem)
        fun onClickRemoveIconPhotoItem(item: EditPhotoItem)
        fun onClickLiveCoverItem(item: EditLiveCoverItem)
        fun checkOpenSource(): OpenEditPhotosFrom
        fun photoItemHeightSize(itemCount: Int): Float
        fun onPhotoModerationClick(item: EditPhotoItem)
        fun onLiveCoverModerationClick(item: EditLiveCoverItem)
    }
}
