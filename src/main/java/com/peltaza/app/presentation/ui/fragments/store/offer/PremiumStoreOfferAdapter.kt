/*
 * Shows each offer bundle feature as a list row with an icon and a text label. onCreateViewHolder
 * builds the row layout from an OfferFeatureComponent and wraps it in OfferFeatureVH, which keeps
 * the component so binding can reach its views. onBindViewHolder picks the icon and its background
 * by the feature key, then writes the count and title, or the title alone. The rows come from the
 * public items list.
 */
package com.peltaza.app.presentation.ui.fragments.store.offer

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.data.model.pojo.store.PremiumStoreResponse
import com.peltaza.app.presentation.ui.utils.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.ui.anko.AnkoHolderComponent
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.font

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding

class PremiumStoreOfferAdapter(var items: ArrayList<PremiumStoreResponse.OfferBundleFeature>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The cast assumes every holder came from onCreateViewHolder. getOrNull leaves the row
     * untouched when the position is out of range.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as OfferFeatureVH).apply {
            items.getOrNull(position)?.let { feature ->
                val icon = EndlessFeatures.getFeatureIcon(feature.key)
                holder.component.ivIcon.setImageResource(icon)
                val iconBg = EndlessFeatures.getFeatureBackground(feature.key)
                holder.component.ivIcon.setBackgroundResource(iconBg)
                // A null count is treated as zero, so only the title is shown. For example, count
                // 3 with title "Boosts" gives "3 Boosts" through the holder's "%d %s" format,
                // while count 0 gives just "Boosts".
                val count = feature.count ?: 0
                if (count > 0) {
                    holder.component.tvFeatureCountAndName.text =
                        String.format(format, count, feature.title)
                } else {
                    holder.component.tvFeatureCountAndName.text = feature.title
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val component = OfferFeatureComponent()
        val componentView = component.createView(parent.context, parent)
        return OfferFeatureVH(component, componentView)
    }

    /**
     * Keeping the component lets binding use ivIcon and tvFeatureCountAndName directly, with no
     * view lookups.
     */
    class OfferFeatureVH(var component: OfferFeatureComponent, componentView: View) :
        RecyclerView.ViewHolder(componentView) {
        val format = "%d %s"
    }

    class OfferFeatureComponent : AnkoHolderComponent() {
        lateinit var ivIcon: ImageView
        lateinit var tvFeatureCountAndName: TextView
        /**
         * The lateinit views are assigned only here, so reading them before createView runs
         * throws.
         */
        override fun createView(ui: AnkoContext<ViewGroup>): View {
            return with(ui) {
                // The row is horizontal and vertically centred: a 28dp icon with 6dp inner
                // padding, then the label 16dp after it.
                ankoView(HORIZONTAL_LAYOUT_FACTORY, 0) {
                    verticalPadding = dip(8)
                    horizontalPadding = dip(24)
                    gravity = Gravity.CENTER_VERTICAL
                    ivIcon = imageView {
                        padding = dip(6)
                    }.lparams(dip(28), dip(28))
                    tvFeatureCountAndName = textView {
                        textSize = 15f
                        textColor = colorRes(R.color.black)
                        typeface = font(R.font.roboto)
                    }.lparams {
                        marginStart = dip(16)
                    }
                }
            }
        }

    }
}
