/*
 * Holds the direct-message row's views and its own icebreaker adapter, and acts as that adapter's
 * click listener. The init block sets up the horizontal list and the send-button gating once per
 * holder, so the delegate only swaps data and handlers on bind. A tapped icebreaker is sent
 * through the same onDirectMessage path as typed text, with its question as the message and its id
 * attached.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.core.widget.doOnTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.icebreakers.remote.IceBreaker
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.mutuals.presentation.adapter.DirectMessageIceBreakersRecyclerAdapter
import com.peltaza.app.ui.widget.FocusChangableEditText
import com.google.android.material.button.MaterialButton

class ScrollableDirectMessageViewHolder(
    view: View,
    val listener: FinderAdapterEventListener
) : RecyclerView.ViewHolder(view),
    DirectMessageIceBreakersRecyclerAdapter.DirectMessageIceBreakersEventListener {

    val directIcebreakerRecycler: RecyclerView = view.findViewById(R.id.direct_message_icebreakers)
    val directInput: FocusChangableEditText = view.findViewById(R.id.direct_input)
    val directSendBtn: MaterialButton = view.findViewById(R.id.direct_send)

    /**
     * Each holder gets its own adapter with itself as listener, so taps route to this holder's
     * listener.
     */
    val icebreakerAdapter = DirectMessageIceBreakersRecyclerAdapter(this)

    init {
        val layoutManager = LinearLayoutManager(view.context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        directIcebreakerRecycler.layoutManager = layoutManager
        // With no item animator, submitList changes apply without animation.
        directIcebreakerRecycler.itemAnimator = null
        directIcebreakerRecycler.adapter = icebreakerAdapter

        // Added once per holder, so binds never stack watchers. Any non-empty text enables send,
        // including whitespace only; the send click handler still drops blank messages.
        directInput.doOnTextChanged { s, _, _, _ ->
            directSendBtn.isEnabled = s?.isNotBlank() == true || s?.length ?: 0 > 0
        }
    }

    override fun onIceListClick(iceBreaker: IceBreaker, position: Int) {
        // An icebreaker with a null question is ignored and sends nothing.
        iceBreaker.question?.let {
            listener.onDirectMessage(it, iceBreaker.id)
        }
    }
}
