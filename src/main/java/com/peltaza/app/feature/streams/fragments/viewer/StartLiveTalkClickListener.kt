/*
 * Handles the live-talk start button: a participant extends the talk while extensions remain,
 * otherwise gets the quit confirmation; anyone else connects once permissions are granted.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.view.View

import androidx.lifecycle.viewModelScope

import com.peltaza.app.common.utils.IO

import kotlinx.coroutines.launch

class StartLiveTalkClickListener(
  private val fragment: StreamViewerFragment,
  private val quitConfirmationEvent: () -> Unit
) : (View) -> Unit {

  override fun invoke(view: View) {
    if (fragment.viewModel.currentUserInLiveTalk()) {
      val usedCount = fragment.liveTalkBinder.localExtensionCountUsed.get()
      // A missing config or extension config allows 0, so for example 0 used is not below 0
      // allowed and the quit confirmation shows.
      val allowedCount = fragment.liveTalkBinder.liveTalkConfig?.extensionConfig?.count ?: 0L

      if (usedCount < allowedCount) {
        fragment.viewModel.viewModelScope.launch(IO) {
          fragment.viewModel.tryExtend()
        }
      } else {
        quitConfirmationEvent()
      }
    } else {
      if (fragment.permissionsDelegate.requestPermissions(
          21,
          null
        )
      ) {
        fragment.connectToLiveTalk()
      }
    }
  }

}
