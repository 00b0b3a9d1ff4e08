/*
 * Binds a gift attachment into a thread row: it loads the gift image, shows the combo and the coin
 * price, and wires image taps to the adapter listener. The views are found once in the
 * constructor, and every bind rewrites all of them so that reused rows don't keep stale content.
 * The message view is optional and is shown or hidden from the message argument.
 */
package com.peltaza.app.data.model.pojo.thread.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach
import com.peltaza.app.gifts.ui.showCombo
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import timber.log.Timber

class ThreadGiftsDelegate(view: View, private val listener: ThreadAdapterEventListener?) :
    ThreadGiftsViewHolder {

    private val threadGiftImage: ImageView = view.findViewById(R.id.threadGiftImage)

    private val threadGiftCombo: TextView = view.findViewById(R.id.threadGiftCombo)

    private val threadGiftPrice: TextView = view.findViewById(R.id.threadGiftPrice)

    // Optional: not every gift layout has a message view
    private val messageText: TextView? = view.findViewById(R.id.threadGiftMessage)

    override fun bind(message: String?, giftAttach: ThreadGiftAttach) {
        Timber.d("bind() called with: giftAttach = $giftAttach")
        // The click handler is set again on each bind so that a tap reports the gift this row
        // shows now, not the one it was first bound to.
        threadGiftImage.setOnClickListener {
            listener?.onGiftItemClick(giftAttach)
        }
        // A null image URL is passed as an empty string instead of null.
        threadGiftImage.glide(giftAttach.image.orEmpty())
        // A missing combo is treated as 0 before it is handed to showCombo.
        threadGiftCombo.showCombo(giftAttach.combo ?: 0)
        threadGiftPrice.text = threadGiftPrice.context.getString(R.string.coins_dynamic, giftAttach.price.toString())

        // Null and empty messages both hide the view; without the else branch, a reused row could
        // still show an earlier message.
        if (!message.isNullOrEmpty()) {
            messageText?.visible()
            messageText?.text = message
        } else {
            messageText?.gone()
        }
    }
}
