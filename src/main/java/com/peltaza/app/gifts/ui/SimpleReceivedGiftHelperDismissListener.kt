/*
 * When the popup is dismissed, clears its tap listener, detaches the helper's coroutine scope,
 * runs the optional callback and resets the helper's lastId to -1.
 */
package com.peltaza.app.gifts.ui

import android.widget.PopupWindow
import timber.log.Timber

class SimpleReceivedGiftHelperDismissListener(
        private val popup: PopupWindow,
        private val helper: SimpleReceivedGiftHelper,
        private val callback: (() -> Unit)?
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        Timber.d("setOnDismissListener called")
        popup.contentView.setOnClickListener(null)
        helper.cancelableScope.detachCoroutineScope()
        callback?.invoke()
        helper.lastId = -1L
    }
}
