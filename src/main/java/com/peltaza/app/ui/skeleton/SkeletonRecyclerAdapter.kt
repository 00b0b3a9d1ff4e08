/*
 * Supplies a fixed number of identical placeholder rows: every holder inflates the same layout and
 * binding does nothing, so each row shows only what the layout itself draws. A count of zero gives
 * an empty list.
 */
package com.peltaza.app.ui.skeleton

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.ui.inflateView

internal class SkeletonRecyclerAdapter(
    private val skeletonCount: Int,
    private val skeletonResId: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DefaultViewHolder(parent.inflateView(skeletonResId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun getItemCount(): Int = skeletonCount

    inner class DefaultViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
