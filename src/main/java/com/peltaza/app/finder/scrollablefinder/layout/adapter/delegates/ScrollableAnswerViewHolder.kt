/*
 * Keeps the listener and like view for the answer delegate, and builds one ProfileAnswerBinder per
 * holder that every later bind of that row reuses.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.profileanswers.ui.binders.ProfileAnswerBinder

class ScrollableAnswerViewHolder(
    view: View,
    val listener: FinderAdapterEventListener,
    val likeEmoji: Any?
) : RecyclerView.ViewHolder(view) {

    val answerBinder = ProfileAnswerBinder(view, null)

}
