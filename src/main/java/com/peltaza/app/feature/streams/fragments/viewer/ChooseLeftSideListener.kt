/*
 * Records the LEFT versus side on the fragment's view model, then shows the viewers list for the
 * fragment's current page.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import android.view.View

import com.peltaza.app.feature.streams.versus.VersusInteractor

class ChooseLeftSideListener(
  private val fragment: StreamViewerFragment
) : (View) -> Unit {

  override fun invoke(view: View) {
    fragment.viewModel.chooseVersusSide(VersusInteractor.VersusUserSide.LEFT)
    fragment.viewModel.showViewers(fragment.pageView)
  }

}
