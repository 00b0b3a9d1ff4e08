/*
 * Callback that shows the localized invites-sent message as an in-app toast on the fragment's
 * stream root.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import com.peltaza.app.R
import com.peltaza.app.ui.toastInApp

internal class InvitesSentToast(private val fragment: BaseStreamHostFragment) : () -> Unit {
    override fun invoke() {
        val msg = fragment.getString(R.string.stream_invites_sent_inapp)
        fragment.requireContext().toastInApp(msg, fragment.streamRoot).show()
    }
}
