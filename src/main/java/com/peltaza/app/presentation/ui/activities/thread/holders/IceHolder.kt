/*
 * Holder for a question row that exposes txtQuestion for the caller to fill and keeps the thread
 * listener passed in.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener

class IceHolder(view: View, val listener: ThreadAdapterEventListener?) : RecyclerView.ViewHolder(view) {

    var txtQuestion: TextView = view.findViewById(R.id.txtQuestion)
}
