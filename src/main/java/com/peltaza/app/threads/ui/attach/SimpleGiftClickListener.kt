/*
 * On click, invokes the delegate's onClick function with the entity captured at construction,
 * which may be null.
 */
package com.peltaza.app.threads.ui.attach

import android.view.View
import com.peltaza.app.gifts.ui.adapter.SimpleGiftAdapterDelegate

class SimpleGiftClickListener(private val delegate: SimpleGiftAdapterDelegate, private val entity: Any?) : View.OnClickListener{
    override fun onClick(p0: View?) {
        delegate.onClick.invoke(entity)
    }

}
