/*
 * Hands the versus gift message it was built with to the delegate's onPromoTap function each time
 * the view is clicked.
 */
package com.peltaza.app.threads.ui.attach

import android.view.View
import com.peltaza.app.feature.streams.adapters.VersusGiftMessageDelegate
import com.peltaza.app.feature.streams.entity.Comment

class VersusGiftPromoClickListener(private val delegate: VersusGiftMessageDelegate, val entity: Comment.VersusGiftMessage) :
    View.OnClickListener {
    override fun onClick(view: View) {
        delegate.onPromoTap.invoke(entity)
    }

}
