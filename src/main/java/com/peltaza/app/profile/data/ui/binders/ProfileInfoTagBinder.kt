package com.peltaza.app.profile.data.ui.binders

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.peltaza.app.R
import com.peltaza.app.profile.data.remote.InfoTag
import com.peltaza.app.profile.data.ui.common.ProfileInfoExpandedView

/**
 * Holds the view references for the general info block and hands it the profile's tags. Its
 * listener is read by ProfileInfoTagFillInfoClickHandler.
 */
class ProfileInfoTagBinder(
  view: View,
  val listener: InfoTagListener
) {

  val fillInfoBtn: Button = view.findViewById(R.id.fillInfoToo)
  val fillInfoTitle: TextView = view.findViewById(R.id.general_info_title)
  val expandedViewInfoView: ProfileInfoExpandedView = view.findViewById(R.id.expanded_info_view)

  // Four tags to a group, as ProfileInfoExpandedView.calcExpandBlockHeight counts them.
  fun bindTags(tags: List<InfoTag>?) {
    expandedViewInfoView.setInfoList(tags.orEmpty().chunked(4), listener)
  }
}
