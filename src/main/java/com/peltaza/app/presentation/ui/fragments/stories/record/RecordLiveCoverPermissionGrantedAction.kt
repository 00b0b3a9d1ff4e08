/*
 * Only records an analytics click when camera access gets enabled; no UI state changes.
 */
package com.peltaza.app.presentation.ui.fragments.stories.record

class RecordLiveCoverPermissionGrantedAction(private val fragment: RecordLiveCoverFragment) : () -> Unit {

    override fun invoke() {
        fragment.presenter.analytic.trackClick("cameraAccess_enableCamera")
    }
}
