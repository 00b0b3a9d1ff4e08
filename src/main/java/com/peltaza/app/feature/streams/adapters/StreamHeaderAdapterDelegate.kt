/*
 * Shows any String item as a section header whose text alignment follows a flag on the delegate.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class StreamHeaderAdapterDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {

    /**
     * The flag is read at bind time, so changing it affects only rows bound afterwards.
     */
    var shouldBeInCenter: Boolean = false

    class HeaderViewHodler(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.streamHeaderTitle)
    }

    /**
     * Every String item counts as a header, so no other delegate in the same adapter should claim
     * strings.
     */
    override fun isForViewType(o: Any?): Boolean = o is String
    override fun layoutId(): Int = R.layout.stream_header_item
    override fun createViewHolder(view: View) = HeaderViewHodler(view)
    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        viewHolder as HeaderViewHodler
        viewHolder.title.setGravity(if (shouldBeInCenter) Gravity.CENTER else Gravity.START)
        // A null item leaves the title empty.
        viewHolder.title.text = item?.toString()
    }

}
