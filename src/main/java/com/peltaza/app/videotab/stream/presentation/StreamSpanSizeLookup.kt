/*
 * Sets grid spans for the stream list by reading the adapter's current item at each position:
 * three view types get 2 spans, all others get 1.
 */
package com.peltaza.app.videotab.stream.presentation

import androidx.recyclerview.widget.GridLayoutManager

class StreamSpanSizeLookup(
        private val fragment: StreamTabFragment
) : GridLayoutManager.SpanSizeLookup() {
    /**
     * The position must lie within currentList, or the lookup throws.
     */
    override fun getSpanSize(position: Int): Int {
        val adapter = fragment.streamListAdapter

        // View types 34, 51 and 52 take the full row
        return if (adapter.currentList[position].viewType != 34
                && adapter.currentList[position].viewType != 51
                && adapter.currentList[position].viewType != 52) {
            1
        } else {
            2
        }
    }
}
