package com.peltaza.app.finder.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.adapterdelegates.FinderLiveStreamStickerBinder
import com.peltaza.app.finder.adapterdelegates.FinderMoodBinder
import com.peltaza.app.finder.adapterdelegates.InstaPhotosBinder
import com.peltaza.app.finder.adapterdelegates.PremiumStickerBinder
import com.peltaza.app.finder.adapterdelegates.UserCardBinder
import com.peltaza.app.presentation.ui.views.recycler.adapter.BaseViewHolder
import com.peltaza.app.ui.gone

/**
 * Holder for a finder user card. Its binders are built once here and reused for every card bound
 * to this holder.
 */
open class FinderUserCardVH(
  view: View,
  listener: FinderAdapterEventListener
) : BaseViewHolder<UserCard, FinderAdapterEventListener>(view, listener) {

  /**
   * Every binder gets the item view so it can find its own child views. A mutableSetOf keeps
   * insertion order.
   */
  val binders: MutableSet<UserCardBinder> = mutableSetOf()

  init {
    itemView.apply {
      context
      val textView = findViewById<TextView>(R.id.textViewName)
      val aboutInfo = findViewById<TextView>(R.id.aboutInfo)
      val subInfoFirst = findViewById<TextView>(R.id.subInfoFirst)
      val subInfoSecond = findViewById<TextView>(R.id.subInfoSecond)
      val infoItemsContainer = findViewById<ViewGroup>(R.id.finderCardInfoItems)
      val shadowView = findViewById<View>(R.id.shadowTop)
      // The top shadow is hidden once when the holder is created. Nothing in this class shows it
      // again.
      shadowView.gone()

      binders += InstaPhotosBinder(this, listener, 4)
      binders += FinderLiveStreamStickerBinder(this, listener)
      binders += PremiumStickerBinder(this)
      binders += FinderMoodBinder(this, listener)
    }
  }

  /**
   * Runs after the binders on each bind; a subclass shows what the binders do not (the photo
   * gallery). payloads is null or empty on a full bind.
   */
  open fun bindAdditional(user: UserCard, payloads: List<Any>?) = Unit

  /**
   * The card came on top of the stack (selected) or left it (deselected); a holder with media
   * starts or stops it.
   */
  open fun onItemSelected() = Unit

  open fun onItemDeselected() = Unit
}
