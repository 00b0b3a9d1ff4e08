/*
 * Provides a static divider row for DividerMeLevelEntity items. The layout needs no data, so
 * binding sets nothing.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.streamlevelsystem.me.entity.DividerMeLevelEntity
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class MeLevelDividerDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun isForViewType(item: Any?): Boolean = item is DividerMeLevelEntity

    override fun layoutId(): Int = R.layout.item_me_level_divider

    override fun createViewHolder(view: View): RecyclerView.ViewHolder = MeLevelDividerViewHolder(view)

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        // These casts only check the types and throw on a mismatch; there is nothing to fill.
        viewHolder as MeLevelDividerViewHolder
        item as DividerMeLevelEntity
    }
}
