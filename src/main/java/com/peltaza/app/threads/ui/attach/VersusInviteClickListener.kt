/*
 * Flips the row's checkbox on click and then reports the user, together with the new checked
 * state, to the holder's callback.
 */
package com.peltaza.app.threads.ui.attach

import android.view.View
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.adapters.list.VersusInviteUserViewHolder

class VersusInviteClickListener(val holder: VersusInviteUserViewHolder, private val user: SimpleUser): View.OnClickListener {
    override fun onClick(view: View) {
        holder.checkBox.isChecked = !holder.checkBox.isChecked
        holder.callback.onItemChecked(user, holder.checkBox.isChecked)
    }

}
