/*
 * Shows a fixed empty-viewers row for EmptyViewers items; its button calls onTryBoostClick.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.onSingleClick

class StreamsEmptyStateAdapterDelegate(
    private val onTryBoostClick: () -> Unit
) : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun layoutId() = R.layout.layout_empty_viewers

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        // The click is wired once when the holder is created, because onBind changes nothing and
        // the row holds no per-item data.
        view.findViewById<Button>(R.id.viewers_empty_btn).onSingleClick {
            onTryBoostClick()
        }

        return object : RecyclerView.ViewHolder(view) {

        }
    }

    override fun isForViewType(item: Any?): Boolean = item is EmptyViewers

    override fun onBind(holder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {

    }
}
