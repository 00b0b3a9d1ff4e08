/*
 * Shows a BadgeMeLevelEntity as a description above a row of LevelBadgeViews. Each level
 * configuration is converted with toLevelConfig and drawn by its own badge view. These views are
 * built fresh on every bind.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.streamlevelsystem.me.entity.BadgeMeLevelEntity
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.toLevelConfig
import com.peltaza.app.ui.widget.LevelBadgeView

class MeLevelBadgeDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun isForViewType(item: Any?): Boolean = item is BadgeMeLevelEntity

    override fun layoutId(): Int = R.layout.item_me_level_badge

    override fun createViewHolder(view: View): RecyclerView.ViewHolder = MeLevelBadgeViewHolder(view)

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        viewHolder as MeLevelBadgeViewHolder
        item as BadgeMeLevelEntity
        viewHolder.badgeDescription.setText(item.description)
        // Clears badges left from an earlier bind, because holders are reused; without this, the
        // badges would pile up.
        viewHolder.badgeGroup.removeAllViews()

        // One params object is passed to every badge, so each badge wraps its content and gets the
        // same left margin.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        val context = viewHolder.itemView.context
        // 8dp is converted to pixels for the current screen density.
        val viewIndent = context.dpToPx(8f)
        layoutParams.setMargins(viewIndent, 0, 0, 0)

        // An empty levelList leaves the group empty, so only the description shows.
        item.levelList.forEach { levelConfiguration ->
            val badgeView = LevelBadgeView(context)
            val levelConfig = levelConfiguration.toLevelConfig()
            badgeView.updateLevelConfiguration(levelConfig)
            viewHolder.badgeGroup.addView(badgeView, layoutParams)
        }
    }
}
