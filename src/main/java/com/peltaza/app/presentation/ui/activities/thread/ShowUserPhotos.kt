/*
 * Gives the photo items to the view and animates them visible; a null view skips both.
 */
package com.peltaza.app.presentation.ui.activities.thread

import com.peltaza.app.threads.ui.adapter.ThreadUserPhotosAdapter.Item

internal fun ThreadPresenter.showUserPhotos(userPhotosItems: ArrayList<Item>) {
  mvpView?.setupUserPhotos(userPhotosItems, this)
  mvpView?.animateUserPhotosVisibility(true)
}
