/*
 * Holds a blank spacer row that the adapter never binds.
 */
package com.peltaza.app.settings.notifications.root

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceViewHolder(
    view: View
) : RecyclerView.ViewHolder(view)
