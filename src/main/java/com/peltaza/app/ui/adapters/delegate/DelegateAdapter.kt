/*
 * Routes each list item to a registered delegate that inflates, creates and binds its view holder,
 * on top of ListAdapter's diffing. getItemViewType asks the delegates in key order for the first
 * one that accepts the item. onCreateViewHolder finds that delegate by the returned key and
 * inflates its layout, and onBindViewHolder finds it again to bind. Delegates must be added before
 * items are shown, because an item that no delegate accepts throws UnresolvedAdapterDelegate.
 */
package com.peltaza.app.ui.adapters.delegate

import android.util.Log
import android.view.ViewGroup

import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.ui.inflateView

class DelegateAdapter<T : Any>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Keyed by type(), so adding a delegate with an existing type replaces the old one.
     * SparseArrayCompat keeps its keys sorted.
     */
    val delegates: SparseArrayCompat<IAdapterDelegate<*>> = SparseArrayCompat()
    /**
     * Passed as the payloads for full binds; nothing here adds to it.
     */
    val emptyPayloads = mutableListOf<Any>()

    fun addDelegate(iAdapterDelegate: IAdapterDelegate<*>): DelegateAdapter<T> {
        delegates.put(iAdapterDelegate.type(), iAdapterDelegate)
        return this
    }

    /**
     * If delegates of types 10 and 20 both accept an item, type 10 wins because keys are scanned
     * in ascending order. When none accept it, the method throws instead of returning a default.
     */
    override fun getItemViewType(position: Int): Int {

        for (index in 0 until delegates.size()) {
            val key = delegates.keyAt(index)
            val delegate = delegates[key]
            if (delegate?.isForViewType(getItem(position)) == true) {
                return delegate.type()
            }
        }

        val msg = "CANNOT FIND DELEGATE FOR $position and item ${getItem(position)} delegate  = $delegates"
        Log.e("DelegateAdapter", msg)
        throw UnresolvedAdapterDelegate(msg)
    }

    /**
     * Full binds go through the payload overload, so each delegate has a single bind path.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        return onBindViewHolder(holder, position, emptyPayloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val delegate = delegates[viewType]
        if (delegate == null) {
            val msg = "viewType: $viewType delegates: $delegates"
            Log.e("DelegateAdapter", msg)
            throw UnresolvedAdapterDelegate(msg)
        }
        // The inflated layout comes from layoutId(), which can differ from the type key used for
        // the lookup.
        val view = parent.inflateView(delegate.layoutId())
        // used in fallback scenario in onBindViewHolder
        view.tag = delegate.layoutId()
        return delegate.createViewHolder(view)
    }

    /**
     * onBind
     * @param holder    the viewHolder
     * @param position  position
     * @param payloads  diff payloads
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // If no delegate has the holder's view type, the lookup falls back to the layout id in the
        // tag. That fallback matches only a delegate whose type equals the layout id; if both
        // lookups miss, the bind is skipped.
        val delegate = delegates[holder.itemViewType]
            ?: delegates[holder.itemView.tag as Int]
        delegate?.onBind(
            holder, getItem(position), payloads
        )
    }

    /**
     * Thrown when an item or a view type has no registered delegate.
     */
    class UnresolvedAdapterDelegate(msg: String) : RuntimeException(msg)
}
