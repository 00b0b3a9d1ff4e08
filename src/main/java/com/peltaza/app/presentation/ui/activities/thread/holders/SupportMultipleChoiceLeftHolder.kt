/*
 * Binds a support message with several actions, showing them as a vertical list of buttons inside
 * the bubble. Each bind rebuilds the item list, submits it to the nested SupportActionAdapter and
 * replaces its clickListener with one that forwards the clicked action together with the thread to
 * the thread listener.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import androidx.core.view.isGone
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.SupportMessage
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener

class SupportMultipleChoiceLeftHolder(
    view: View,
    listener: ThreadAdapterEventListener?,
    glide: RequestManager,
) : BaseSupportLeftHolder(view, listener, glide) {

    val actionsRecyclerView: RecyclerView = view.findViewById(R.id.recycler_view_actions)
    val adapter = SupportActionAdapter()

    init {
        actionsRecyclerView.layoutManager = LinearLayoutManager(view.context)
        actionsRecyclerView.adapter = adapter
        // No item animator, so list changes such as dropping clicked backend actions are applied
        // without animation.
        actionsRecyclerView.itemAnimator = null
    }

    override fun bindSupportMessage(thread: Thread) {
        super.bindSupportMessage(thread)
        val supportMessage = thread.attach as? SupportMessage ?: return
        text.setText(supportMessage.text)

        // True only for a non-null, non-empty list; an empty or null list hides the recycler and
        // submits an empty list.
        val showActions = supportMessage.actions.isNullOrEmpty().not()
        actionsRecyclerView.isGone = showActions.not()
        if (showActions) {
            val items = supportMessage.actions?.map { SupportActionItem(it) }
            adapter.clickListener = {
                listener?.onSupportMessageActionClick(it, thread)
                // Backend actions are removed from the list once one of them is clicked
                if (it.type == SupportMessage.ActionType.BACKEND) {
                    // Filters the list built in this bind, not what is currently shown; e.g. from
                    // [BACKEND, X, BACKEND] clicking either backend action leaves only X.
                    val updatedItems = items?.filter { it.action.type != SupportMessage.ActionType.BACKEND }
                    adapter.submitList(updatedItems)
                }
            }
            adapter.submitList(items)
        } else adapter.submitList(emptyList())
    }
}
