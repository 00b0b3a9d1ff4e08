/*
 * Passes the stored data object, which may be null, to the delegate's item click callback whenever
 * the view is clicked.
 */
package com.peltaza.app.threads.ui.attach

import android.view.View
import com.peltaza.app.feature.streams.gifts.adapter.ReceivedGiftAdapterDelegate

class ReceivedGiftClickListener(private val delegate: ReceivedGiftAdapterDelegate, private val data: Any?) :
    View.OnClickListener {
    override fun onClick(p0: View?) {
        delegate.itemClickCallback(data)
    }

}
