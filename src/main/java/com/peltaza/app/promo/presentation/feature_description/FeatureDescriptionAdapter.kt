/*
 * Shows a promo feature-description list in a RecyclerView, with a separate row layout and holder
 * for each of six ListItem kinds. getItemViewType maps each item's subtype to a number from 1 to
 * 6, and onCreateViewHolder uses that number to inflate the matching layout. onBindViewHolder then
 * sends the item to the holder's bind only when the item and holder types agree. Feature rows get
 * their icon and icon background from EndlessFeatures, keyed by the item's type.
 */
package com.peltaza.app.promo.presentation.feature_description

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.promo.data.feature_description.FeatureDescription.Info.ListItem
import com.peltaza.app.ui.adapters.EmptyViewHolder
import com.peltaza.app.ui.inflateView

class FeatureDescriptionAdapter : ListAdapter<ListItem, RecyclerView.ViewHolder>(diff) {
    companion object {
        /**
         * Both callbacks return false, so DiffUtil never matches an old item to a new one, and
         * each submitted list removes and re-inserts every row.
         */
        private val diff = object : DiffUtil.ItemCallback<ListItem>() {
            override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean =
                false

            override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean =
                false
        }
    }

    // View types: 1 simple, 2 one count, 3 two counts, 4 count label, 5 single-line header, 6 two-line header
    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so the compiler requires it to cover every ListItem
        // subtype. The numbers it returns must match the cases in onCreateViewHolder.
        return when (getItem(position)) {
            is ListItem.Simple -> 1
            is ListItem.WithOneCount -> 2
            is ListItem.WithTwoCount -> 3
            is ListItem.WithCountLabel -> 4
            is ListItem.SingleLineHeader -> 5
            is ListItem.TwoLineHeader -> 6
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only 1 to 6 come from getItemViewType, so the EmptyViewHolder branch only handles a
        // number outside that range.
        return when (viewType) {
            1 -> SimpleFeatureVH(parent.inflateView(R.layout.fragment_feature_description_page_feature_simple_item))
            2 -> OneCountFeatureVH(parent.inflateView(R.layout.fragment_feature_description_page_feature_one_count_item))
            3 -> TwoCountFeatureVH(parent.inflateView(R.layout.fragment_feature_description_page_feature_two_count_item))
            4 -> LabelCountFeatureVH(parent.inflateView(R.layout.fragment_feature_description_page_feature_count_label_item))
            5 -> SingleLineHeaderVH(parent.inflateView(R.layout.fragment_feature_description_page_header_single_line_header_item))
            6 -> TwoLineHeaderVH(parent.inflateView(R.layout.fragment_feature_description_page_header_two_line_header_item))
            else -> EmptyViewHolder(parent.context)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Each case checks both the item and the holder type, so the smart casts needed by bind
        // are legal. A mismatched pair, such as an EmptyViewHolder, is left unbound.
        when {
            item is ListItem.Simple && holder is SimpleFeatureVH -> holder.bind(item)
            item is ListItem.WithOneCount && holder is OneCountFeatureVH -> holder.bind(item)
            item is ListItem.WithTwoCount && holder is TwoCountFeatureVH -> holder.bind(item)
            item is ListItem.WithCountLabel && holder is LabelCountFeatureVH -> holder.bind(item)
            item is ListItem.SingleLineHeader && holder is SingleLineHeaderVH -> holder.bind(item)
            item is ListItem.TwoLineHeader && holder is TwoLineHeaderVH -> holder.bind(item)
            else -> {}
        }
    }

    class SimpleFeatureVH(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        /**
         * findViewById returns null when the inflated layout lacks the id. The safe calls in bind
         * then skip that view instead of throwing.
         */
        var ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
        var tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        var tvDescription = itemView.findViewById<TextView>(R.id.tvDescription)

        fun bind(feature: ListItem.Simple) {
            // The icon image and its background both come from the same feature type, so they
            // always change together.
            ivIcon?.setImageResource(EndlessFeatures.getFeatureIcon(feature.type))
            ivIcon?.setBackgroundResource(EndlessFeatures.getFeatureBackground(feature.type))
            tvTitle?.text = feature.title
            tvDescription?.text = feature.desc
        }
    }

    class OneCountFeatureVH(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        var ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
        var tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        var tvDescription = itemView.findViewById<TextView>(R.id.tvDescription)
        var tvCountLabel = itemView.findViewById<TextView>(R.id.tvCountLabel)

        fun bind(feature: ListItem.WithOneCount) {
            ivIcon?.setImageResource(EndlessFeatures.getFeatureIcon(feature.type))
            ivIcon?.setBackgroundResource(EndlessFeatures.getFeatureBackground(feature.type))
            tvTitle?.text = feature.title
            tvDescription?.text = feature.desc
            // The count is written into the single label next to the title and description.
            tvCountLabel?.text = feature.count
        }
    }

    class TwoCountFeatureVH(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        var ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
        var tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        /**
         * The strike-through flag is set once, when the holder is created, and bind never clears
         * it, so it stays on after recycling. Using or keeps any paint flags the layout already
         * set.
         */
        var tvOld = itemView.findViewById<TextView>(R.id.tvOld).apply {
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        var tvNew = itemView.findViewById<TextView>(R.id.tvNew)
        var tvDescription = itemView.findViewById<TextView>(R.id.tvDescription)

        fun bind(feature: ListItem.WithTwoCount) {
            ivIcon?.setImageResource(EndlessFeatures.getFeatureIcon(feature.type))
            ivIcon?.setBackgroundResource(EndlessFeatures.getFeatureBackground(feature.type))
            tvTitle?.text = feature.title
            tvDescription?.text = feature.desc
            // The old count is drawn struck through and the new count is drawn plainly beside it.
            tvOld?.text = feature.oldCount
            tvNew?.text = feature.newCount
        }
    }

    class LabelCountFeatureVH(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        var ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
        var tvFeatureName = itemView.findViewById<TextView>(R.id.tvFeatureName)
        var tvFeatureCount = itemView.findViewById<TextView>(R.id.tvFeatureCount)
        var tvDescription = itemView.findViewById<TextView>(R.id.tvDescription)

        fun bind(feature: ListItem.WithCountLabel) {
            ivIcon?.setImageResource(EndlessFeatures.getFeatureIcon(feature.type))
            ivIcon?.setBackgroundResource(EndlessFeatures.getFeatureBackground(feature.type))
            // Only this holder converts the title with toString() before assigning it.
            tvFeatureName?.text = feature.title.toString()
            tvDescription?.text = feature.desc
            tvFeatureCount?.text = feature.countLabel
        }
    }

    class SingleLineHeaderVH(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        /**
         * Headers bind only text, so recycling needs no reset.
         */
        val tvHeader = itemView.findViewById<TextView>(R.id.tvHeader)

        fun bind(header: ListItem.SingleLineHeader) {
            tvHeader?.text = header.text
        }
    }

    class TwoLineHeaderVH(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        /**
         * These fields are declared non-null, so a layout missing any of these ids fails when the
         * holder is constructed, not during bind.
         */
        val parent: View = itemView.findViewById(R.id.parent)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvDesc: TextView = itemView.findViewById(R.id.tvDesc)
        /**
         * The margin is read from the freshly inflated layout before any bind changes it. That
         * saved value is what later binds restore.
         */
        private val defaultTopMargin = (parent.layoutParams as ViewGroup.MarginLayoutParams).topMargin

        fun bind(header: ListItem.TwoLineHeader) {
            val lp = parent.layoutParams as ViewGroup.MarginLayoutParams
            // A header at adapter position 0 loses its top margin, and any other position gets the
            // saved margin back. For example, a holder first bound at 0 has margin 0, and reused
            // at 5 it returns to the default. NO_POSITION (-1) also gets the default. Setting the
            // layout params again makes the view pick up the changed margin.
            lp.topMargin = if (bindingAdapterPosition == 0) 0 else defaultTopMargin
            parent.layoutParams = lp
            tvTitle.text = header.title
            tvDesc.text = header.description
        }
    }
}
