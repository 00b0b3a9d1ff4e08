/*
 * Draws one profile answer per card item by taking the answer at the item's order from the
 * profile's answer list. It hides the row when no answer exists there. Each bind hands
 * ProfileAnswerBinder the answer and callbacks that forward input focus and like taps to the
 * shared listener.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.ui.goneFromRecycler
import com.peltaza.app.ui.visibleFromRecycler
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableAnswerDelegate(
    val listener: FinderAdapterEventListener,
    val likeEmoji: Any?
) : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun layoutId() = R.layout.item_profile_answer

    override fun isForViewType(item: Any?): Boolean {
        return item is ScrollableCardItem.ScrollableAnswerItem
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ScrollableAnswerViewHolder(view, listener, likeEmoji)
    }

    override fun onBind(vh: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        // The casts throw if the adapter routes a mismatched holder or item; they depend on
        // isForViewType below.
        vh as ScrollableAnswerViewHolder
        item as ScrollableCardItem.ScrollableAnswerItem

        // Null profileAnswers, null answers or an out-of-range order all give null, e.g. order 3
        // with two answers.
        val answer = item.profile.profileAnswers?.answers?.getOrNull(item.order)

        if (answer == null) {
            // A recycled holder may have been hidden by an earlier bind, so the visible branch
            // must undo this.
            vh.itemView.goneFromRecycler()
        } else {
            vh.itemView.visibleFromRecycler()
            vh.answerBinder.bind(
                answer = answer,
                hasUnsavedChanges = true,
                onInputFocus = { view, hasFocus ->
                    vh.listener.onAnswerInputFocus(view, hasFocus, vh.absoluteAdapterPosition)
                },
                onLike = { message ->
                    vh.listener.onAnswerLikeBtn(item.profile.id, answer, message)
                },
                likeButtonView = vh.likeEmoji
            )
        }
    }
}
