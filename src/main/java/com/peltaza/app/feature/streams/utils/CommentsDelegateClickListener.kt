/*
 * Routes one View.OnClickListener to a per-screen click action by checking the runtime type of the
 * wrapped target. A target of any other type makes a click do nothing.
 */
package com.peltaza.app.feature.streams.utils

import android.view.View
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.gifts.ui.fragments.BundlesHolderFragment
import com.peltaza.app.presentation.ui.activities.camera.VideoCameraActivity
import com.peltaza.app.presentation.ui.fragments.InputEditorFragment
import com.peltaza.app.presentation.ui.fragments.confirm.guideline.PhotoGuideLineFragmentDialog
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.base.BasePhotoPromptFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeleteCommentFragment
import com.peltaza.app.presentation.ui.fragments.photo.social.BasePhotoPikerFragment
import com.peltaza.app.presentation.ui.utils.ui.UiUtils

/**
 * Click listener that performs the click action of the wrapped target, chosen by its type.
 */
class CommentsDelegateClickListener<T>(private val delegate: T) :
    View.OnClickListener {
  override fun onClick(v: View?) {
    when (delegate) {
      is CommentsDelegate -> delegate.scrollToBottom()
      
      is BundlesHolderFragment -> delegate.onInfoBtnClick()
      
      is VideoCameraActivity -> delegate.finish()
      
      is InputEditorFragment -> {
        // Non-empty input opens the fragment's dialog instead of leaving. Empty input tracks the
        // back action, closes the keyboard and goes back.
        if (delegate.mInput.text.toString().isNotEmpty()) {
          delegate.showDialog()
        } else {
          delegate.onEdited?.trackInputBack()
          UiUtils.closeKeyboard(delegate.activity)
          delegate.activity?.onBackPressed()
        }
      }
      
      is BasePhotoPromptFragment -> {
        // The event name embeds pageView, so a page view of X sends click_X_guidelines before the
        // guidelines dialog opens in the child fragment manager.
        delegate.trackService
            .trackEvent("click_${delegate.pageView}_guidelines")
            .enqueue(TrackingRequestCallback)
        PhotoGuideLineFragmentDialog().show(delegate.childFragmentManager, "PhotosGuideLine")
      }
      
      is BasePhotoPikerFragment -> delegate.processSelectedPhotos()
      
      is DeleteCommentFragment -> {
        val activity = delegate.activity

        // Without an attached activity the click does nothing.
        if (activity != null) {
          UiUtils.closeKeyboard(activity)
          activity.onBackPressed()
        }

      }
    }
  }
}
