/*
 * Reacts to a failure by recomputing which thread user photos are visible.
 */
package com.peltaza.app.presentation.ui.activities.thread

suspend fun ThreadPresenter.onFailure() {
  invalidateThreadUserPhotosVisibility()
}
