/*
 * A bare holder for the divider row, with no views to look up.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MeLevelDividerViewHolder(view: View) : RecyclerView.ViewHolder(view)
