/*
 * Asks for quit confirmation; once confirmed, unless the binder reports the talker is me, leaves
 * the live talk in a coroutine on the view model's BG context.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

class QuitConfirmationEvent(
  private val fragment: StreamViewerFragment
) : () -> Unit {

  override fun invoke() {
    fragment.showConfirmOfQuitFromLine {
      if (!fragment.liveTalkBinder.talkerIsMe) {
        fragment.viewModel.viewModelScope.launch(fragment.viewModel.BG) {
          fragment.viewModel.leaveLiveTalk()
        }
      }
    }
  }

}
