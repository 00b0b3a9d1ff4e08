/*
 * Holder for the header info layout. It creates one ProfileHeaderInfoBinder over the view and
 * looks up the about block, outer divider and location label once. This lets the delegate's onBind
 * toggle them without repeated lookups.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.profile.data.ui.binders.ProfileHeaderInfoBinder
import com.peltaza.app.profile.data.ui.binders.ProfileHeaderListener

class ScrollableHeaderInfoViewHolder(
    view: View,
    trackService: TrackService,
    listener: ProfileHeaderListener
) : RecyclerView.ViewHolder(view) {
    val binder = ProfileHeaderInfoBinder(view, trackService, listener)

    val aboutBlock: View = view.findViewById<View>(R.id.about_block)
    val outterDivider: View = view.findViewById<View>(R.id.about_outter_devider)
    val nameLocation: TextView = view.findViewById<TextView>(R.id.name_location)
}
