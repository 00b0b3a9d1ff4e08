package com.peltaza.app.dialog.ui.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds no views and binds nothing, so there is no state to reset.
 */
class DialogPlaceholderVH(view: View): RecyclerView.ViewHolder(view)
