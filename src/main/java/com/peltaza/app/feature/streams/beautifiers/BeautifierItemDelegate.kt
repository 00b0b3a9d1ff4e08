/*
 * Binds BeautifierItem rows for the list adapter. isForViewType claims any BeautifierItem, and
 * createViewHolder looks up the icon, label and accent-dot views once. onBind fills those views
 * and routes clicks to clickListener with the bound item.
 */
package com.peltaza.app.feature.streams.beautifiers

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.onSingleClick

class BeautifierItemDelegate(
    private val clickListener: (BeautifierItem) -> Unit
) : IAdapterDelegate<BeautifierItemDelegate.ViewHolder> {

    override fun layoutId(): Int = R.layout.item_beautifier

    override fun isForViewType(data: Any?): Boolean = data is BeautifierItem

    override fun onBind(holder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
        // These unchecked casts rely on isForViewType having matched and on createViewHolder from
        // this delegate. payloads are ignored.
        val beautifier: BeautifierItem = item as BeautifierItem

        val viewHolder = holder as ViewHolder

        viewHolder.image.setImageResource(beautifier.iconRes)
        viewHolder.text.setText(beautifier.textRes)

        // Only items with isAltered show the dot, so Group rows never show it.
        viewHolder.accentDot.visibility = if (beautifier.isAltered) View.VISIBLE else View.GONE

        // Disabled items, which can only be Group items, are drawn at half opacity and have
        // isClickable set to false instead of getting a click handler.
        viewHolder.itemView.alpha = if (beautifier.isDisabled) 0.5f else 1.0f

        if (!beautifier.isDisabled) {
            viewHolder.itemView.onSingleClick {
                viewHolder.clickListener(beautifier)
            }
        } else viewHolder.itemView.isClickable = false
    }

    override fun createViewHolder(view: View): ViewHolder = ViewHolder(view, clickListener)

    /**
     * Holds the listener so the click lambda set in onBind can reach it.
     */
    class ViewHolder(
        containerView: View,
        val clickListener: (BeautifierItem) -> Unit
    ) : RecyclerView.ViewHolder(containerView) {
            val image: ImageView = itemView.findViewById(R.id.image_beautifier)
            val text: TextView = itemView.findViewById(R.id.text_beautifier)
            val accentDot: View = itemView.findViewById(R.id.accent_dot)
    }

}
