/*
 * Stores a changed photo limit on the presenter and calls getApi to reload; an unchanged limit
 * does nothing.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.owner.OwnerUserEntity

class ThreadPhotoLimitChangeAction(
    private val presenter: ThreadPresenter
) : (OwnerUserEntity.PhotoLimitViewer) -> Unit {
    override fun invoke(photoLimit: OwnerUserEntity.PhotoLimitViewer) {
        if (presenter.photoLimit != photoLimit) {
            presenter.photoLimit = photoLimit
            presenter.getApi()
        }
    }
}
