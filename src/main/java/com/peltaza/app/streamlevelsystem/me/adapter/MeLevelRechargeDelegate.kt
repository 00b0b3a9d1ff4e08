/*
 * Binds a RechargeMeEntity into a row with an icon, a title, a subtitle and an optional button.
 * The click handler given to the delegate is passed into every ViewHolder it creates, and the
 * button calls that handler when tapped. Whether the button shows also decides the subtitle's
 * colour.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.streamlevelsystem.me.entity.RechargeMeEntity
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.glide

class MeLevelRechargeDelegate(val vipInfoClickListener: () -> Unit) : IAdapterDelegate<RecyclerView.ViewHolder> {
    class ViewHolder(
        view: View,
        val vipInfoClickListener: () -> Unit
    ) : RecyclerView.ViewHolder(view) {
        val icon = view.findViewById<ImageView>(R.id.icon_recharge)
        val title = view.findViewById<TextView>(R.id.text_title_recharge)
        val subtitle = view.findViewById<TextView>(R.id.text_subtitle_recharge)
        val button = view.findViewById<Button>(R.id.button_learn_move)
    }

    override fun isForViewType(t: Any?): Boolean = t is RechargeMeEntity

    override fun onBind(holder: RecyclerView.ViewHolder, t: Any?, payload: Any?) {
        val vh = holder as ViewHolder
        val item = t as RechargeMeEntity
        vh.icon.glide(item.iconLight)
        vh.title.text = item.title
        vh.subtitle.text = item.subtitle
        // A buttonText made only of spaces counts as absent: the button is hidden and the subtitle
        // turns vividViolet. Any other text shows the button with that label and gives the
        // subtitle the secondaryTitle colour.
        if (item.buttonText.isNotEmpty() && !item.buttonText.isBlank()) {
            vh.subtitle.setTextColor(ContextCompat.getColor(vh.itemView.context, R.color.secondaryTitle))
            vh.button.visibility = View.VISIBLE
            vh.button.text = item.buttonText
            // The listener is set again on each bind and replaces the one left from the holder's
            // previous item.
            vh.button.setOnClickListener { vh.vipInfoClickListener() }
        } else {
            // GONE also removes the button's space from the layout, so a recycled holder that
            // showed a button loses it here.
            vh.button.visibility = View.GONE
            vh.subtitle.setTextColor(ContextCompat.getColor(vh.itemView.context, R.color.vividViolet))
        }
    }

    override fun layoutId(): Int {
        return R.layout.item_me_level_recharge
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ViewHolder(view, vipInfoClickListener)
    }
}
