package com.peltaza.app.finder.fullscreen

import androidx.fragment.app.Fragment
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.fragments.VideoSupportFragment

abstract class FinderContentFragment : Fragment(), VideoSupportFragment {
  abstract fun rewind()
  abstract fun showMoodInfo(title: String?, body: String?)
  abstract fun userCardPhotoGalleryClick(index: Int, currentPos: Int)

  /**
   * Returns true for every control, so this fragment counts as part of any tab.
   */
  override fun isBelongsToTab(control: TabControl): Boolean {
    return true
  }
}
