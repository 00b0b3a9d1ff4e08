/*
 * A bare view holder that only wraps its inflated view and adds no behaviour.
 */
package com.peltaza.app.feature.streams.adapters.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SkeletonStreamViewHolder(view: View) : RecyclerView.ViewHolder(view)
