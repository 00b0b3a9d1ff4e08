/*
 * Shows a promotional thread row that offers read status. The row is hidden when it is created and
 * fades into view on bind. Its yes and no buttons forward to the optional adapter listener. bind
 * fills in the image and a message that contains the user name.
 */
package com.peltaza.app.thread.status

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.TransitionManager

import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.GetReadStatusPromoThread
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.glide

class GetReadStatusPromoViewHolder(inflater: LayoutInflater,parent:ViewGroup,listener: ThreadAdapterEventListener?) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.promo_thread_status_item, parent, false)) {
    private val imageView =itemView.findViewById<ImageView>(R.id.threadItemPromoImage)
    private val messageView =itemView.findViewById<TextView>(R.id.threadItemPromoText)

    init {
        itemView.findViewById<View>(R.id.threadItemPromoYes).onSingleClick {
            listener?.onGetReadStatusClick("promoReadReceipts_continue")
        }
        itemView.findViewById<View>(R.id.threadItemPromoNo).setOnClickListener {
            listener?.onGetReadStatusNoClick()
        }
        // The row starts hidden, so the first bind has a visibility change to animate.
        itemView.visibility = View.GONE
    }

    fun bind(thread: GetReadStatusPromoThread) {
        with(itemView as ViewGroup ){
            // The delayed transition must begin before the visibility changes, so that the Fade
            // captures the change and runs it over 500 ms.
            TransitionManager.beginDelayedTransition(this, Fade(Fade.IN).apply {
                duration=500
            })
            visibility = View.VISIBLE
        }
        // A null or blank image URL hides the image view; otherwise the view is shown and the
        // image is loaded through glide.
        thread.imageToShow.let { if (it.isNullOrBlank()) imageView.visibility = View.GONE else { imageView.visibility = View.VISIBLE; imageView.glide(it) } }
        messageView.text =itemView.context.getString(R.string.thread_getstatus_promo_message,thread.userName)
    }
}
