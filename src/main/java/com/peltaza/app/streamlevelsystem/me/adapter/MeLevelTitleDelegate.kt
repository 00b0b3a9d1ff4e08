/*
 * Binds a TitleMeLevelEntity by writing its title into the row's root view.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.streamlevelsystem.me.entity.TitleMeLevelEntity
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class MeLevelTitleDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun isForViewType(t: Any?): Boolean {
        return t is TitleMeLevelEntity
    }

    /**
     * MeLevelTitleViewHolder stores the root view as titleView, and the cast below needs the root
     * of item_me_level_title to be a TextView. Any other root type throws ClassCastException at
     * that cast.
     */
    override fun onBind(holder: RecyclerView.ViewHolder, t: Any?, payload: Any?) {
        val vh = holder as MeLevelTitleViewHolder
        val item = t as TitleMeLevelEntity
        (vh.titleView as TextView).text = item.title
    }

    override fun layoutId(): Int {
        return R.layout.item_me_level_title
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return MeLevelTitleViewHolder(view)
    }
}
