/*
 * Small popup that fades its content in over 200 ms when shown and dismisses itself 2200 ms later.
 * If the content is not yet attached to a window, it waits for the attach before starting either
 * step.
 */
package com.peltaza.app.gifts.ui.fragments

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.peltaza.app.R
import com.peltaza.app.ui.alphaShowAnim

class StreamLevelUpgradePopup(val context: Context) : PopupWindow() {

    init {
        val view = View.inflate(context, R.layout.popup_upgrade_stream_level, null)
        contentView = view

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        isOutsideTouchable = true

        // Starts fully transparent, so nothing is visible until alphaShowAnim runs after
        // showAtLocation.
        view.alpha = 0f
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)

        contentView.let { view ->
            if (view.isAttachedToWindow) {
                view.alphaShowAnim(duration = 200)
                // The delay counts from the start of the fade, so the content stays about 2000 ms
                // after a 200 ms fade. It is dismissed only if isAttachedInDecor is true at that
                // point.
                view.postDelayed({
                    if (isAttachedInDecor) dismiss()
                }, 2200)
            } else {
                view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View?) {
                        // Removed at once, so the fade and the timed dismiss run only once for
                        // this listener.
                        view.removeOnAttachStateChangeListener(this)
                        view.alphaShowAnim(duration = 200)
                        view.postDelayed({
                            if (isAttachedInDecor) dismiss()
                        }, 2200)
                    }

                    override fun onViewDetachedFromWindow(v: View?) {}
                })
            }
        }
    }
}
