/*
 * Shows one photo guideline page: a title, a description and two example photos, each with a
 * badge. newInstance puts the PhotoGuidelineItem in the arguments bundle, and onViewCreated reads
 * it back under the same key. For anything to be bound, the fragment has to be created through
 * newInstance. Each photo goes through bindPhoto, which loads the image with Glide and shows its
 * badge. A failed load is reported to AnalyticsLogger and replaced by an error drawable.
 */
package com.peltaza.app.presentation.ui.fragments.confirm.guideline

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.peltaza.app.R
import com.peltaza.app.badge.widget.BadgeChipView
import com.peltaza.app.common.AnalyticsLogger

class PhotoGuidelineItemFragment: Fragment(R.layout.item_photo_guideline) {
  /**
   * The load is tied to this fragment's lifecycle through Glide.with(this), and
   * DiskCacheStrategy.NONE keeps these images out of the disk cache. The badge is shown straight
   * away, whether the image load later succeeds or fails.
   */
  fun bindPhoto(view: ImageView, badgeView: BadgeChipView, photo: PhotoGuidelineItem.Photo) {
    Glide.with(this)
      .load(photo.imageUrl)
      .diskCacheStrategy(DiskCacheStrategy.NONE)
      .addListener(object: RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
          AnalyticsLogger.log("Load Photo guideLine failed: ${photo.imageUrl}")
          AnalyticsLogger.logException(e)
          // Returning false lets Glide go on to show the error drawable set below, while true
          // would tell Glide the listener handled the failure itself.
          return false
        }

        // False leaves it to Glide to put the loaded drawable into the view as usual.
        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean) = false
      })
      .error(R.drawable.img_bad_photo)
      .into(view)
    badgeView.show(photo.badge, null)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    AnalyticsLogger.setCurrentScreen(activity, "PhotoGuidelineItemFragment")
    // If arguments are absent or hold no PhotoGuidelineItem under this key, the method returns
    // early and the views keep their layout defaults.
    val guideLineItem = arguments?.getSerializable(".guideLineItem") as? PhotoGuidelineItem ?: return

    bindPhoto(view.findViewById(R.id.promptPhotoFirstImg), view.findViewById(R.id.promptPhotoFirstBadge), guideLineItem.firstPhoto)

    bindPhoto(view.findViewById(R.id.promptPhotoSecondImg), view.findViewById(R.id.promptPhotoSecondBadge), guideLineItem.secondPhoto)
    view.findViewById<TextView>(R.id.promptPhotoTitle).text = guideLineItem.title
    view.findViewById<TextView>(R.id.promptPhotoDesc).text = guideLineItem.description
  }

  companion object {
    fun newInstance(item: PhotoGuidelineItem): PhotoGuidelineItemFragment {
      val fragment = PhotoGuidelineItemFragment()
      // This key must match the one read in onViewCreated, or the page shows nothing bound.
      fragment.arguments = bundleOf(".guideLineItem" to item)
      return fragment
    }
  }
}
