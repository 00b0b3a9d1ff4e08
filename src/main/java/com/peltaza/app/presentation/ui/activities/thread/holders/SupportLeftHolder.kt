/*
 * Binds an older single-action support message bubble, adding a button under the base bubble when
 * the attached message carries an action. The button's look depends on whether the action type
 * equals "secondary", and a tap passes the whole message to the thread listener.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.Button
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.SupportMessageOld
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener
import com.peltaza.app.ui.anko.colorRes

class SupportLeftHolder(view: View, listener: ThreadAdapterEventListener?, glide: RequestManager) :
    BaseSupportLeftHolder(view, listener, glide) {

    val action: Button = view.findViewById(R.id.action)

    override fun bindSupportMessage(thread: Thread) {
        super.bindSupportMessage(thread)
        // Stops after the base binding when the thread has no attachment.
        val supportMessage = thread.attach as SupportMessageOld? ?: return
        if (supportMessage.action != null) {
            action.visibility = View.VISIBLE
            action.text = supportMessage.action?.text
            // Any type other than exactly "secondary", including null, gets the primary look.
            if (SUPPORT_ACTION_TYPE_SECONDARY == supportMessage.action?.type) {
                action.setBackgroundResource(R.drawable.btn_left_support_secondary)
                action.setTextColor(itemView.colorRes(R.color.text_btn_secondary))
            } else {
                action.setBackgroundResource(R.drawable.selector_btn_left_support_violet_solid)
                action.setTextColor(itemView.colorRes(R.color.text_btn_primary))
            }
            action.setOnClickListener {
                listener?.onSupportMessageClick(supportMessage)
            }
        } else {
            // Hidden explicitly because a recycled holder may still show the previous message's
            // button.
            action.visibility = View.GONE
        }
    }

    companion object {
        private const val SUPPORT_ACTION_TYPE_SECONDARY = "secondary"
    }
}
