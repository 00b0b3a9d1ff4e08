package com.peltaza.app.finder.fullscreen

import androidx.fragment.app.Fragment
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.fragments.VideoSupportFragment

abstract class FinderContentFragment : Fragment(), VideoSupportFragment {
  abstract fun rewind()
  abstract fun showMoodInfo(userId: String, mood: String)
  abstract fun userCardPhotoGalleryClick(id: Int, index: Int)

  /**
   * Returns true for every control, including null, so this fragment counts as part of any tab.
   */
  override fun isBelongsToTab(control: TabControl?): Boolean {
    return true
  }
}
