/*
 * Adapts a list of items to RecyclerView rows inflated from one feature-list layout and forwards
 * row taps to a replaceable listener. The base class holds the data and the listener, and the
 * overridden Adapter callbacks create and fill every row.
 */
package com.peltaza.app.presentation.ui.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.utils.Feature
import com.peltaza.app.promo.presentation.congratulation.simple.adapter.recycler.FeatureListAdapter

abstract class RecyclerViewBaseAdapter<T, VH : RecyclerViewBaseViewHolder<*>> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The row count comes straight from this list, so callers must notify the adapter after
     * changing it.
     */
    var dataSet: ArrayList<T> = ArrayList()
    /**
     * The default listener does nothing, so taps made before a real listener is set have no
     * effect.
     */
    var onClickListener: RecyclerViewBaseListener<T> = object : RecyclerViewBaseListener<T> {
        override fun onItemClick(item: T, position: Int) {
        }
    }

    final override fun getItemCount(): Int {
        return dataSet.size
    }

    // Binding is tied to the feature list: items are features, holders are FeatureListAdapter.VH
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataSet[position]
        val adapter = this as FeatureListAdapter
        val featureHolder = holder as FeatureListAdapter.VH
        val feature = item as Feature
        // The listener is read at bind time, so replacing it only affects rows bound afterwards.
        val listener = adapter.onClickListener
        featureHolder.ivFeatureIcon.setImageResource(feature.resIcon)
        featureHolder.tvTitle.setText(feature.title)
        featureHolder.tvDescription.setText(feature.text)
        // The position is captured when the row is bound, so a row that moves without rebinding
        // reports its old index.
        val clickListener = View.OnClickListener { listener.onItemClick(feature, position) }
        featureHolder.itemRoot.setOnClickListener(clickListener)
        featureHolder.ivChevron.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.fragment_feature_list_item, parent, false)
        return FeatureListAdapter.VH(view)
    }
}
