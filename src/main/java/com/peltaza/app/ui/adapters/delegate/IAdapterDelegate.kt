/*
 * Defines one row kind for DelegateAdapter. type() is the registry key and the view type, and it
 * defaults to the layout id. isForViewType claims items, createViewHolder wraps the inflated
 * layout, and onBind receives the untyped item and payloads.
 */
package com.peltaza.app.ui.adapters.delegate

import android.view.View

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

interface IAdapterDelegate<VH : RecyclerView.ViewHolder> {

    @LayoutRes
    fun layoutId(): Int
    fun type(): Int = layoutId()

    fun isForViewType(data: Any?): Boolean

    fun createViewHolder(view: View): VH

    fun onBind(holder: RecyclerView.ViewHolder, item: Any?, payloads: Any?)
}
