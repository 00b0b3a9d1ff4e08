/*
 * Lists feature promo cards, each with a Glide-loaded image and an optional title and subtitle.
 * Binding shows the progress loader and hides the image, and FeaturePromoRequestListener reverses
 * this when the drawable is ready. If the load fails, the loader stays. A title or subtitle that
 * is null or empty is removed from the layout entirely instead of showing blank space.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.feature.streams.entity.StreamPromoFeature.StreamFeaturePromoItem
import com.peltaza.app.ui.inflateView

class ScrollablePromoMediaAdapter : ListAdapter<StreamFeaturePromoItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FeaturePromoViewHolder(parent.inflateView(R.layout.item_stream_feature_promo))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as FeaturePromoViewHolder
        val item = getItem(position)
        // Both views are reset on every bind, since a recycled holder may still show the previous
        // card's image.
        holder.loader.visibility = View.VISIBLE
        holder.promoImage.visibility = View.INVISIBLE
        // Load once the image view is laid out; the listener reveals it when ready
        holder.promoImage.post {
            // Glide.with(view) ties the request to that view's host lifecycle. into() cancels any
            // earlier request on the same ImageView, so a recycled holder does not receive a stale
            // image.
            Glide.with(holder.promoImage)
                .load(item.image)
                .listener(FeaturePromoRequestListener(holder))
                .into(holder.promoImage)
        }
        if (item.title.isNullOrEmpty().not()) {
            holder.textTitle.visibility = View.VISIBLE
            holder.textTitle.text = item.title
        } else {
            holder.textTitle.visibility = View.GONE
        }
        if (item.subTitle.isNullOrEmpty().not()) {
            holder.textSubTitle.visibility = View.VISIBLE
            holder.textSubTitle.text = item.subTitle
        } else {
            holder.textSubTitle.visibility = View.GONE
        }

    }

    companion object {
        /**
         * Items match only when equal by ==. Contents are then compared by title alone, and
         * DiffUtil only consults areContentsTheSame after areItemsTheSame returns true.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<StreamFeaturePromoItem>() {
            override fun areItemsTheSame(oldItem: StreamFeaturePromoItem, newItem: StreamFeaturePromoItem): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: StreamFeaturePromoItem, newItem: StreamFeaturePromoItem): Boolean {
                return oldItem.title == newItem.title
            }
        }
    }

    /**
     * Looks up the four views of item_stream_feature_promo once per holder. The loader and
     * promoImage views are also toggled by FeaturePromoRequestListener.
     */
    class FeaturePromoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textTitle: TextView = view.findViewById(R.id.stream_feature_promo_title)
        val textSubTitle: TextView = view.findViewById(R.id.stream_feature_promo_subtitle)
        val promoImage: ImageView = view.findViewById(R.id.stream_feature_promo_image)
        val loader: ProgressBar = view.findViewById(R.id.stream_feature_loader)
    }
}
