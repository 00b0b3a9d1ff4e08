/*
 * Connects a RecyclerView's scrolling to the isScroll flag on a BaseBottomSheetDialog's behavior:
 * settling at the first item sets it true, and any downward scroll sets it false.
 */
package com.peltaza.app.ui.bottomsheet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class BaseBottomSheetDialogScrollListener(private val dialog: BaseBottomSheetDialog) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Other layout managers cast to null and an empty list reports -1, so in both cases
            // the flag is left as it was.
            val layout = recyclerView.layoutManager as? LinearLayoutManager
            layout?.findFirstVisibleItemPosition()?.let { position ->
                if (position == 0) dialog.bottomSheetBehavior.isScroll = true
            }
        }
    }

    /**
     * Scrolling the list down clears the bottom sheet behaviour's scroll flag.
     **/
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Positive dy means the content moved toward later items.
        if (dy > 0) {
            dialog.bottomSheetBehavior.isScroll = false
        }
    }
}
