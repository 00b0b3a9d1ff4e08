/*
 * Holds one feature row. It looks up the title, description and icon views once at construction
 * and fills them on each bind from a Feature and the appearance passed in by the delegate. Every
 * text, color, image and background is set on each bind, so a recycled row keeps nothing from its
 * previous feature.
 */
package com.peltaza.app.kasha.upsale.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.kasha.R
import com.peltaza.app.kasha.upsale.data.Feature
import com.peltaza.app.kasha.upsale.ui.appearance.BaseUpsaleAppearance

class FeatureViewHolder(itemView: View, private val appearance: BaseUpsaleAppearance) :
    RecyclerView.ViewHolder(itemView) {

    private val titleView = itemView.findViewById<TextView>(R.id.tvFirstTitle)

    private val descriptionView = itemView.findViewById<TextView>(R.id.tvFirstDesc)

    private val iconView = itemView.findViewById<ImageView>(R.id.ivFirstImg)

    fun bind(feature: Feature) {
        titleView.text = feature.title
        // The appearance holds color resource ids, which are resolved against the row's context on
        // each bind.
        titleView.setTextColor(ContextCompat.getColor(itemView.context, appearance.mainTextColor))

        descriptionView.text = feature.description
        descriptionView.setTextColor(
            ContextCompat.getColor(itemView.context, appearance.secondaryTextColor)
        )

        iconView.setImageResource(feature.iconRes)
        iconView.setBackgroundResource(appearance.bgFeatureIcon)
    }
}
