/*
 * Confirmation callback that leaves the stream without further checks.
 */
package com.peltaza.app.feature.streams.fragments.viewer

class LeaveStreamConfirmAction(
    private val fragment: StreamViewerFragment
) : () -> Unit {

    override fun invoke() {
        fragment.leaveStream()
    }
}
