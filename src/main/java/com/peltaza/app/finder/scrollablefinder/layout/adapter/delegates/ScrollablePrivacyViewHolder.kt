/*
 * Holds a ProfilePrivacySupportBinder that is created once per view and reused by
 * ScrollablePrivacyDelegate on each bind.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.profile.data.ui.binders.PrivacyListener
import com.peltaza.app.profile.data.ui.binders.ProfilePrivacySupportBinder

class ScrollablePrivacyViewHolder(view: View, listener: PrivacyListener) : RecyclerView.ViewHolder(view) {
    val binder = ProfilePrivacySupportBinder(view, listener)
}
