/*
 * Shows a match expiry text in a thread row and reports clicks on it to the adapter's listener.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.matchexpire.MatchExpireDTO
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapter
import com.peltaza.app.ui.anko.onSingleClick
import android.widget.TextView

class MatchExpireHolder(val threadAdapter: ThreadAdapter, view: View) : RecyclerView.ViewHolder(view) {
    var tvMatchExpireTimer = view.findViewById<TextView>(R.id.tvMatchExpireTimer)
    /**
     * The string is computed once here and captured by the click handler, so the listener gets
     * exactly the text shown; if mListener is null, clicks do nothing.
     */
    fun bind(matchExpire: MatchExpireDTO) {
        val context = itemView.context
        val expireString = matchExpire.getExpireStringForThread(context)
        tvMatchExpireTimer.text = expireString
        tvMatchExpireTimer.onSingleClick {
            threadAdapter.mListener?.onMatchExpireClick(expireString)
        }
    }
}
