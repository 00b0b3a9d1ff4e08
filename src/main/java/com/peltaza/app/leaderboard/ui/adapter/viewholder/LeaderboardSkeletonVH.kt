/*
 * Holds a placeholder row view with no cached children or binding.
 */
package com.peltaza.app.leaderboard.ui.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LeaderboardSkeletonVH(view: View) : RecyclerView.ViewHolder(view)
