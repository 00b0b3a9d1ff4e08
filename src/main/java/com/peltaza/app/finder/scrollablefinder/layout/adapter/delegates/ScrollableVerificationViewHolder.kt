/*
 * Keeps a ProfileVerificationInfoBinder built once over the row's view, so each bind reuses it.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.profile.data.ui.binders.ProfileVerificationInfoBinder

class ScrollableVerificationViewHolder(
    view: View
) : RecyclerView.ViewHolder(
    view
) {

    val verificationInfoBinder = ProfileVerificationInfoBinder(view = view)
}
