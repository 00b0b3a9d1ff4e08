/*
 * View holder for a promo row in the thread list. It looks up its title, description and button
 * text views once, when it is created. It also keeps the event listener, which may be null, that
 * click handlers call.
 */
package com.peltaza.app.presentation.ui.activities.thread.videocall

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener

class ThreadPromoHolder(
    view: View,
    val listener: ThreadAdapterEventListener?
) : RecyclerView.ViewHolder(view) {

    val titleView: TextView = view.findViewById(R.id.threadVideocallPromoTitle)
    val descriptionView: TextView = view.findViewById(R.id.threadVideocallPromoDesc)
    val buttonView: TextView = view.findViewById(R.id.threadVideocallPromoButton)
}
