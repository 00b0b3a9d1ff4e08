/*
 * Holds a static row with no fields or binding logic.
 */
package com.peltaza.app.leaderboard.ui.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SeparatorViewHolder(
    view: View
) : RecyclerView.ViewHolder(view)
