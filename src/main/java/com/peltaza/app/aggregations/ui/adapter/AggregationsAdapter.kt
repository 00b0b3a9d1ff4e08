/*
 * Shows aggregation rows in a RecyclerView, each either a fast-answer row or a
 * recommended-profiles row. getItemViewType maps the row kind to 1 or 3, and onCreateViewHolder
 * inflates the matching layout with the shared feature wrapper; any other number gets an empty
 * holder. onBindViewHolder fills the title and subtitle and sets a click that builds a payload
 * from the entity's fields and sends it to the wrapper. Submitted lists are diffed by row kind
 * plus entity type.
 */
package com.peltaza.app.aggregations.ui.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.aggregations.ui.AggregationsUiModel
import com.peltaza.app.aggregations.ui.adapter.vh.FastAnswerViewHolder
import com.peltaza.app.aggregations.ui.adapter.vh.RecommendedProfilesViewHolder
import com.peltaza.app.fastanswer.data.model.pojo.dialog.Aggregations
import com.peltaza.app.ui.adapters.EmptyViewHolder
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.fromHtml
import com.peltaza.app.ui.inflateView

class AggregationsAdapter(val featureWrapper: AggregationsFeatureWrapper) : ListAdapter<AggregationsUiModel, RecyclerView.ViewHolder>(AggregationsAdapter.DIFF_CALLBACK) {

    companion object {
        /**
         * The lint suppression covers the == comparison in areContentsTheSame. Because
         * AggregationsEntity is a plain class, the data-class equals of the wrappers compares
         * entities by reference, so two rows count as equal in content only when they hold the
         * same entity instance.
         */
        val DIFF_CALLBACK = @SuppressLint("DiffUtilEquals") object : DiffUtil.ItemCallback<AggregationsUiModel>() {
            override fun areItemsTheSame(oldItem: AggregationsUiModel, newItem: AggregationsUiModel): Boolean {
                // Same identity needs both the same wrapper kind and an equal type string, so a
                // FastAnswerItem and a RecommendedProfilesItem with equal type are diffed as a
                // removal plus an insertion.
                return if (newItem is AggregationsUiModel.FastAnswerItem && oldItem is AggregationsUiModel.FastAnswerItem) {
                    newItem.aggregations.type == oldItem.aggregations.type
                } else if (newItem is AggregationsUiModel.RecommendedProfilesItem && oldItem is AggregationsUiModel.RecommendedProfilesItem) {
                    newItem.aggregations.type == oldItem.aggregations.type
                } else {
                    false
                }
            }

            override fun areContentsTheSame(oldItem: AggregationsUiModel, newItem: AggregationsUiModel): Boolean {
                return newItem == oldItem
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // These numbers must match the cases in onCreateViewHolder.
        return when (val item = getItem(position)) {
            is AggregationsUiModel.FastAnswerItem -> 1
            is AggregationsUiModel.RecommendedProfilesItem -> 3
            else -> -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // A branch binds only when the holder kind and the item kind agree; otherwise the holder
        // is left as it was.
        when (holder) {
            is FastAnswerViewHolder -> if (item is AggregationsUiModel.FastAnswerItem) {
                with (item.aggregations) {
                    // The title is parsed as HTML but the description is set as plain text; a null
                    // title gives the view null text.
                    holder.title.text = title?.fromHtml()
                    holder.subtitle.text = description

                    // The listener is replaced on every bind, so a recycled row's click sends the
                    // current item's fields and not those of the row it showed before.
                    holder.itemView.onSingleClick {

                        holder.featureWrapper.onFastAnswer(Aggregations.FastAnswerData(title, description, inputPlaceholder, nextUrl))
                    }
                }
            }

            is RecommendedProfilesViewHolder -> if (item is AggregationsUiModel.RecommendedProfilesItem) {
                with (item.aggregations) {
                    holder.title.text = title?.fromHtml()
                    holder.subtitle.text = description

                    holder.itemView.onSingleClick {

                        // Unlike the fast-answer payload, this one carries the screen title and
                        // screen description and no nextUrl.
                        holder.featureWrapper.onClickRecommendedProfilesAggregation(Aggregations.RecommendedProfilesData(title, description, inputPlaceholder, screenTitle, screenDescription))
                    }
                }
            }
        }
    }

    /**
     * Both holders get the adapter's own feature wrapper, so every click goes to one receiver.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> FastAnswerViewHolder(
                parent.inflateView(R.layout.item_dialog_new_messages),
                featureWrapper
            )

            3 -> RecommendedProfilesViewHolder(
                parent.inflateView(R.layout.item_dialog_recommended_profiles),
                featureWrapper
            )

            else -> EmptyViewHolder(parent.context)
        }
    }
}
