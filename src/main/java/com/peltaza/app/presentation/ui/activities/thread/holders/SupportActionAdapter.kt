/*
 * Renders each action of a support message as a styled button in a list and reports clicks through
 * clickListener. onCreateViewHolder hands the adapter's current clickListener to each new
 * ViewHolder, so a holder keeps whichever listener was set when it was created. onBindViewHolder
 * picks a primary or secondary look from the action's style and wires the row click to that stored
 * listener. Lists are diffed by SimpleDiffCallback through ListAdapter.submitList.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.bottomsheet.entity.ButtonDataStyle
import com.peltaza.app.bottomsheet.remote.mapToUI
import com.peltaza.app.data.model.pojo.thread.SupportMessage
import com.peltaza.app.ui.adapters.SimpleDiffCallback
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.inflateView

class SupportActionAdapter : ListAdapter<SupportActionItem, SupportActionAdapter.ViewHolder>(SimpleDiffCallback()) {

    /**
     * Read only in onCreateViewHolder, so assigning it later does not reach holders that already
     * exist.
     */
    var clickListener: ((SupportMessage.Action) -> Unit)? = null

    class ViewHolder(
        view: View,
        val clickListener: ((SupportMessage.Action) -> Unit)?,
    ) : RecyclerView.ViewHolder(view) {

        val action: Button = view.findViewById(R.id.action)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = parent.inflateView(R.layout.item_chat_bubble_support_action)
        return ViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val style = item.action.style
        // Actions without a style are shown as secondary buttons
        val actionStyle = when {
            style == null -> ButtonStyle.Secondary
            // A style that maps to the secondary UI style gets the same look as a missing one; any
            // other mapped style falls through to primary.
            style.mapToUI() == ButtonDataStyle.Secondary -> ButtonStyle.Secondary
            else -> ButtonStyle.Primary
        }
        holder.action.apply {
            text = item.action.name
            setBackgroundResource(actionStyle.background)
            setTextColor(context.resources.getColor(actionStyle.textColor))
        }
        // Set on the whole row view, not on the button alone, and set again on every bind so it
        // sends the action now at this position.
        holder.itemView.onSingleClick {
            holder.clickListener?.invoke(item.action)
        }
    }
}
