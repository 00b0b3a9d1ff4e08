/*
 * Adapter delegate that draws each Option as one text row with a leading icon and reports taps
 * through onOptionChoose. isForViewType claims Option items, and createViewHolder wraps
 * item_stream_option in OptionVH. onBind sets the text, icon, colour and click listener.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.entity.Option
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class OptionsAdapterDelegate(val onOptionChoose: (Option) -> Unit) : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun onBind(vh: RecyclerView.ViewHolder, item: Any?, extra: Any?) {
        val option = item as Option
        val viewHolder = vh as OptionVH
        viewHolder.textView.apply {
            setText(option.textRes)
            // The icon goes in the start slot, on the left in left-to-right layouts. The zeros
            // leave the other three slots empty.
            setCompoundDrawablesRelativeWithIntrinsicBounds(option.iconRes, 0, 0, 0)
            // The colour is reset to primaryTitle on every bind, so a recycled row that showed a
            // highlighted option does not keep errorTitle.
            var color = R.color.primaryTitle
            if (option.highlight) {
                color = R.color.errorTitle
            }
            setTextColor(ContextCompat.getColor(context, color))
        }
        // The listener is replaced on each bind, so a recycled row reports the option it currently
        // shows.
        vh.itemView.setOnClickListener {
            onOptionChoose(option)
        }

    }

    override fun layoutId(): Int = R.layout.item_stream_option

    override fun type(): Int {
        return super.type()
    }

    override fun createViewHolder(itemView: View): RecyclerView.ViewHolder = OptionVH(itemView)

    override fun isForViewType(item: Any?): Boolean {
        return item is Option
    }

    class OptionVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.streamOptionText)
    }

}
