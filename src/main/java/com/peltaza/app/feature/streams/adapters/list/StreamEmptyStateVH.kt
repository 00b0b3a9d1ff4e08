/*
 * An empty-state row whose btnLive view calls goLiveClicked on the listener through onSingleClick.
 * The click is wired once, at construction, rather than on each bind.
 */
package com.peltaza.app.feature.streams.adapters.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.ui.anko.onSingleClick

class StreamEmptyStateVH(view: View, eventListener: StreamsListAdapterEvents) : RecyclerView.ViewHolder(view) {
   init {
      view.findViewById<View>(R.id.btnLive).onSingleClick {
         eventListener.goLiveClicked()
      }

   }
}
