/*
 * Binds the actions at the bottom of a profile: an optional back-to-top button, an unmatch or
 * unlike button, and a block/report or unblock button. bind shows the privacy area first, then
 * hides it for the user's own profile or a support profile. Otherwise the text and click handler
 * of each button are set again from the profile's state, so the buttons always follow the profile
 * bound last.
 */
package com.peltaza.app.profile.data.ui.binders

import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.peltaza.app.R
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick

class ProfilePrivacySupportBinder(view: View, val listener: PrivacyListener) {

  val privacyRoot: ViewGroup = view.findViewById(R.id.privacyRoot)
  val privacyDevider: View = view.findViewById(R.id.privacyDevider)
  val reportBtn: Button = view.findViewById(R.id.profileActionReport)
  val matchBtn: Button = view.findViewById(R.id.profileActionUnmatch)
  val unmatchDevider: View = view.findViewById(R.id.unmatchDevider)

  val backToTopButton: View = view.findViewById(R.id.backToTopButton)
  val backToTopDivider: View = view.findViewById(R.id.backToTopDivider)

  /**
   * The click reads this at tap time, so it can be set before or after bind.
   */
  var onBackToTop: (() -> Unit)? = null

  fun bind(profile: FullProfileEntity, isOwnProfile: Boolean, showBackToTop: Boolean) {
    // Made visible up front so that a view left invisible by an earlier own-profile or support
    // bind shows again for other profiles.
    privacyRoot.visible()
    privacyDevider.visible()

    if (showBackToTop) {
      backToTopButton.visible()
      backToTopDivider.visible()
      backToTopButton.onSingleClick {
        onBackToTop?.invoke()
      }
    } else {
      backToTopButton.gone()
      backToTopDivider.gone()
    }

    if (isOwnProfile || profile.info.support) {
      // Invisible rather than gone, so the area keeps its space in the layout.
      privacyRoot.invisible()
      privacyDevider.invisible()
    } else {
      when {
        // matched is tested first: a profile that is both matched and liked gets Unmatch, not
        // Unlike.
        profile.matched -> {
          unmatchDevider.visible()
          matchBtn.visible()
          matchBtn.setText(R.string.unmatch_popup_button)
          matchBtn.onSingleClick { listener.onUnMatch() }
        }
        profile.liked -> {
          unmatchDevider.visible()
          matchBtn.visible()
          matchBtn.setText(R.string.unlike)
          matchBtn.onSingleClick { listener.onUnLike() }
        }
        else -> {
          unmatchDevider.gone()
          matchBtn.gone()
        }
      }
      // When the profile is on the blacklist, the report button becomes Unblock.
      if (profile.info.inBlackList) {
        reportBtn.setText(R.string.unblock)
        reportBtn.onSingleClick { listener.onUnBlock() }
      } else {
        reportBtn.setText(R.string.profile_block_or_report)
        reportBtn.onSingleClick { listener.onReport() }
      }
    }
  }
}
