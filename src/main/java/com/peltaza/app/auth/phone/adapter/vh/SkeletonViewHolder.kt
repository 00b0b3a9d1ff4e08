/*
 * Bare view holder for placeholder rows, with no bound views.
 */
package com.peltaza.app.auth.phone.adapter.vh

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SkeletonViewHolder(view: View) : RecyclerView.ViewHolder(view)
