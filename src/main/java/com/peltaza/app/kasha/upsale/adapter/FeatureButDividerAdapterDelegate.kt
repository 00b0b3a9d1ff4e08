/*
 * Styles the divider row of an upsale feature list. FeatureButDivider items get the
 * feature_item_but_divider layout, and each bind paints the text in the appearance's main text
 * color and the divider line in that same color at reduced opacity. The appearance is read only in
 * onBind, so setUpsaleAppearance must be called before the first bind.
 */
package com.peltaza.app.kasha.upsale.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.kasha.R
import com.peltaza.app.kasha.upsale.data.FeatureButDivider
import com.peltaza.app.kasha.upsale.ui.appearance.BaseUpsaleAppearance
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class FeatureButDividerAdapterDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun isForViewType(item: Any?): Boolean {
        return item is FeatureButDivider
    }

    override fun layoutId(): Int {
        return R.layout.feature_item_but_divider
    }

    private lateinit var upsaleAppearance: BaseUpsaleAppearance

    fun setUpsaleAppearance(appearance: BaseUpsaleAppearance) {
        this.upsaleAppearance = appearance
    }

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        // A bare holder is enough because onBind finds both views from itemView on every bind.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
        val itemView = viewHolder.itemView
        val context = itemView.context

        val textColor = ContextCompat.getColor(context, upsaleAppearance.mainTextColor)
        itemView.findViewById<TextView>(R.id.featureButText).setTextColor(textColor)

        // 255 times 0.8 truncates to 204, so a text color of 0xFF336699 gives a divider of
        // 0xCC336699; whatever alpha the text color had is dropped.
        val alpha = 0.8f
        val dividerColor = Color.argb(
            (255 * alpha).toInt(),
            Color.red(textColor),
            Color.green(textColor),
            Color.blue(textColor)
        )
        itemView.findViewById<View>(R.id.featureButDivider).setBackgroundColor(dividerColor)
    }
}
