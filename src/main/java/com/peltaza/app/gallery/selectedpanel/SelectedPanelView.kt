/*
 * Lists the picked photos in a horizontal RecyclerView next to a send button. The panel starts
 * invisible and becomes visible only through showPanel. setCropMode must run before setPhotos
 * because it creates the adapter; lists submitted earlier are dropped. Item clicks travel back
 * through SelectedPanelListener with the whole current list and the clicked position.
 * checkIsSelected lets the adapter highlight the item at selectedPosition, and only while crop
 * mode is on.
 */
package com.peltaza.app.gallery.selectedpanel

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.gallery.data.PhotoItem
import com.peltaza.app.gallery.selectedpanel.adapter.SelectedPhotoAdapter
import com.peltaza.app.gallery.selectedpanel.adapter.SelectedPhotoAdapterListener
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.dpToPx

/**
 * The panel under the gallery that lists the photos picked so far, with the send button. In crop
 * mode it marks the photo whose crop page is shown.
 */
class SelectedPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), SelectedPhotoAdapterListener {

    interface SelectedPanelListener {
        fun onPhotoClick(view: View, photos: List<PhotoItem>, initPosition: Int)
        fun onSendClick()
    }

    private var listener: SelectedPanelListener? = null
    private var isCropMode = false
    /**
     * Read only in crop mode, and set by updateSelectedPosition.
     */
    private var selectedPosition = 0
    private val selectedRecycler: RecyclerView
    private val sendBtn: View
    /**
     * Null until setCropMode runs.
     */
    private var selectedAdapter: SelectedPhotoAdapter? = null

    /** Set while the photo viewer opened from this panel is on screen. */
    var isPhotoViewed = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_selected_panel, this, true)
        selectedRecycler = findViewById(R.id.selected_recycler)
        sendBtn = findViewById(R.id.send_btn)
        sendBtn.onSingleClick { listener?.onSendClick() }
        // INVISIBLE keeps the panel's layout space, so showing it later does not move the views
        // around it.
        visibility = View.INVISIBLE
    }

    fun setListener(listener: SelectedPanelListener) {
        this.listener = listener
    }

    fun setCropMode(isCropMode: Boolean) {
        this.isCropMode = isCropMode
        if (isCropMode) {
            // Crop mode tightens the first child's padding and the send button's top margin.
            // Calling setCropMode(false) later leaves these values as they were set.
            getChildAt(0).setPadding(context.dpToPx(8f), 0, context.dpToPx(12f), context.dpToPx(12f))
            (sendBtn.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                params.topMargin = context.dpToPx(6f)
                // Reassigning layoutParams makes the view request a new layout with the changed
                // margin.
                sendBtn.layoutParams = params
            }
        }
        // A new adapter is made on every call, so nothing is shown until setPhotos submits a list
        // again.
        selectedAdapter = SelectedPhotoAdapter(isCropMode, Glide.with(this), this)
        // Outside crop mode the horizontal list is laid out reversed and stacked from its end. In
        // crop mode it runs in normal order from the start.
        selectedRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, !isCropMode).apply { stackFromEnd = !isCropMode }
        // With no item animator, notifyDataSetChanged redraws the highlight without change
        // animations.
        selectedRecycler.itemAnimator = null
        selectedRecycler.adapter = selectedAdapter
    }

    fun setPhotos(photos: List<PhotoItem>) {
        selectedAdapter?.submitList(photos)
    }

    fun showPanel() {
        visibility = View.VISIBLE
    }

    fun hidePanel() {
        visibility = View.INVISIBLE
    }

    fun updateSelectedPosition(position: Int, notifyData: Boolean) {
        selectedPosition = position
        // Without notifyData only the stored position changes, and the highlight follows on the
        // next rebind.
        if (notifyData) selectedAdapter?.notifyDataSetChanged()
    }

    /** Back from the photo viewer: shows the photo it ended on and hands over its result. */
    fun onReenterFromPhotoView(currentPosition: Int, extras: Bundle, onResult: (Bundle) -> Unit) {
        isPhotoViewed = false
        selectedRecycler.scrollToPosition(currentPosition)
        onResult(extras)
    }

    override fun onPhotoClick(view: View, photo: PhotoItem, position: Int) {
        // NO_POSITION means the clicked holder has no adapter position, so the click is ignored
        // and isPhotoViewed stays false.
        if (position == RecyclerView.NO_POSITION) return
        isPhotoViewed = true
        // Passes the adapter's current list, or an empty list if there is no adapter.
        listener?.onPhotoClick(view, selectedAdapter?.currentList.orEmpty(), position)
    }

    /**
     * Always false outside crop mode.
     */
    override fun checkIsSelected(position: Int): Boolean = isCropMode && position == selectedPosition
}
