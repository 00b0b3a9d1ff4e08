/*
 * One click listener type serves four screens. Each constructor stores two objects and a numeric
 * tag, and onClick casts the objects back according to that tag to run the matching action. Tag 0
 * toggles the finder volume, 1 deletes a center event, 2 reports an Instagram image click, and any
 * other value is treated as a thread click.
 */
package com.peltaza.app.finder

import android.view.View

import com.velnetia.cornersimageview.CornersImageView
import com.peltaza.app.center.adapters.holders.MainEventVH
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.instagram.InstagramImage
import com.peltaza.app.instagram.photos.InstagramImagesAdapter
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener
import com.peltaza.app.presentation.ui.activities.thread.holders.RightHolder

class FinderClickListener: View.OnClickListener {
    // Tells which constructor built this listener and so which click to handle
    private val classId: Int
    /**
     * Holds the first constructor argument, whose real type depends on classId; the casts in
     * onClick are only valid because each constructor sets both fields and the tag together.
     */
    private val viewHolder: Any
    /**
     * Holds the second constructor argument, paired with viewHolder in the same way.
     */
    private val item: Any
    constructor(vh: MainEventVH, item: CenterEventItem.CenterItem): super() {
        this.classId = 1
        this.viewHolder = vh
        this.item = item
    }
    constructor(helper: PreferencesHelper, fragment: BaseFinderFragment): super() {
        this.classId = 0
        this.viewHolder = helper
        this.item = fragment
    }

    constructor(vh: InstagramImagesAdapter.InstagramImageVH, instaImage: InstagramImage): super() {
        this.classId = 2
        this.viewHolder = vh
        this.item = instaImage
    }

    constructor(listener: ThreadAdapterEventListener, thread: Thread): super() {
        this.classId = 3
        this.viewHolder = listener
        this.item = thread
    }

    override fun onClick(v: View) {
        when (classId) {
            0 -> {
                val helper = viewHolder as PreferencesHelper
                val fragment = item as BaseFinderFragment
                // Inverts the stored flag, saves it under the finderVolumeOn key with apply, which
                // writes to disk asynchronously, and passes the new value to the fragment. For
                // example, a stored true becomes false and changeAudioFocus receives false.
                val volumeOn = !helper.finderVolumeOn
                helper.sharedPreferences.edit().putBoolean("finderVolumeOn", volumeOn).apply()
                fragment.changeAudioFocus(volumeOn)
            }
            1 -> {
                val vh = viewHolder as MainEventVH
                val centerItem = item as CenterEventItem.CenterItem
                // The position is read at click time rather than bind time, so it reflects any
                // moves in the adapter since this holder was bound.
                vh.listener.onClickDeleteCenterEvent(vh.bindingAdapterPosition, centerItem)
            }
            2 -> {
                val vh = viewHolder as InstagramImagesAdapter.InstagramImageVH
                val image = item as InstagramImage
                // The holder's own image view is passed along with the image, so the callback
                // receives the exact view that was clicked.
                val instaImage: CornersImageView = vh.instaImage
                vh.callback.onImageClicked(image, instaImage)
            }
            else -> RightHolder.onThreadClick(viewHolder as ThreadAdapterEventListener, item as Thread, v)
        }
    }
}
