/*
 * Shows a support rating prompt with its message and a rating bar, and reports one rating per bind
 * to the thread listener.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.RateMessageThread
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class SupportRateHolder(view: View, val listener: ThreadAdapterEventListener?) : LeftHolder(view) {

    val txtQuestion = view.findViewById<TextView>(R.id.txtQuestion)
    val ratingBar: MaterialRatingBar = view.findViewById(R.id.ratingBar)

    init {
        applyMargins(view.findViewById(R.id.rootView))
    }

    fun bindRateMessageThread(thread: RateMessageThread) {

        // Only a showRate of exactly 1 shows the bar; any other value hides it.
        ratingBar.visibility = if (thread.showRate == 1) View.VISIBLE else View.GONE

        txtQuestion.text = thread.message

        // Re-enabled on each bind because the change listener disables the bar after a rating and
        // holders are recycled.
        ratingBar.isEnabled = true

        ratingBar.setOnRatingBarChangeListener { ratingBar, rating, _ ->
            listener?.onRatingClick(rating, thread)
            ratingBar.isEnabled = false
        }
    }
}
