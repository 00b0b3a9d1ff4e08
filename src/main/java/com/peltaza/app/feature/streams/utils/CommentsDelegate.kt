/*
 * Binds a live stream's comment list to a RecyclerView and keeps it pinned to the newest comment
 * unless the user has scrolled up. Comment lists arrive through bindInitialOrNewItem. Their diffed
 * inserts reach an insert observer, which either auto-scrolls or reveals the scroll-to-bottom
 * button. The button's own click and a scroll listener that fires when scrolling stops at the
 * bottom both hide the button again through the shared appearance helper.
 */
package com.peltaza.app.feature.streams.utils

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.adapters.CommentDiffCallback
import com.peltaza.app.feature.streams.adapters.InfoComment
import com.peltaza.app.feature.streams.adapters.PromoMessageDelegate
import com.peltaza.app.feature.streams.adapters.SimpleComment
import com.peltaza.app.feature.streams.adapters.SpecialHighRollerDelegate
import com.peltaza.app.feature.streams.adapters.StreamerComment
import com.peltaza.app.feature.streams.adapters.SystemComment
import com.peltaza.app.feature.streams.adapters.VersusGiftMessageDelegate
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.animations.YAppearanceHelper

class CommentsDelegate(
  rootView: View,
  clickHandler: (item: Comment) -> Unit,
) {
  val commentsList: RecyclerView =
    rootView.findViewById(R.id.streamCommentsList)
  val scrollToBottomBtn: View =
    rootView.findViewById(R.id.streamCommentScrollToBottom)
  val appearanceHelper = YAppearanceHelper(
     scrollToBottomBtn, false)
  val commentsAdapter: DelegateAdapter<Comment>
  
  init {
    val manager = LinearLayoutManager(commentsList.context)
    // Item animations are off, so inserted comments appear at once without insert or move
    // animations.
    commentsList.itemAnimator = null
    commentsList.layoutManager = manager
    
    // Each comment kind has its own delegate, and all but InfoComment forward taps to
    // clickHandler.
    commentsAdapter = DelegateAdapter<Comment>(CommentDiffCallback).apply {
      addDelegate(SimpleComment(clickHandler))
      addDelegate(StreamerComment(clickHandler))
      addDelegate(InfoComment())
      addDelegate(SystemComment(clickHandler))
      addDelegate(PromoMessageDelegate(clickHandler))
      addDelegate(VersusGiftMessageDelegate(clickHandler))
      addDelegate(SpecialHighRollerDelegate(clickHandler))
    }
    
    commentsList.adapter = commentsAdapter
    
    commentsAdapter.registerAdapterDataObserver(
        object : RecyclerView.AdapterDataObserver() {
          override fun onItemRangeInserted(
            positionStart: Int,
            itemCount: Int
          ) {
            val lastVisibleItem =
              manager.findLastCompletelyVisibleItemPosition()
            // The user counts as at the bottom when the last fully visible row is just before the
            // insert. With rows 0–9 shown, an insert at 10 gives 9 + 1 >= 10, so the list scrolls.
            // With row 5 last visible, it gives 6 < 10, so the button appears instead. With no
            // fully visible row the position is -1, so only inserts at 0 scroll.
            if ((lastVisibleItem + 1) >= positionStart) {
              scrollToBottom()
            } else {
              if (scrollToBottomBtn.visibility != View.VISIBLE) {
                appearanceHelper.show(null)
              }
            }
          }
        })
    
    commentsList.addOnScrollListener(object : RecyclerView
    .OnScrollListener() {
      override fun onScrollStateChanged(
        recyclerView: RecyclerView, newState: Int
      ) {
        super.onScrollStateChanged(recyclerView, newState)
        // Hides the button once scrolling stops with the last row fully visible. An empty list
        // gives -1 >= -1, which also hides it.
        if (newState == RecyclerView.SCROLL_STATE_IDLE &&
            manager.findLastCompletelyVisibleItemPosition() >=
            commentsAdapter.itemCount - 1
        ) {
          appearanceHelper.hide(true)
        }
      }
    })
    
    scrollToBottomBtn.setOnClickListener { scrollToBottom() }
    
  }
  
  /**
   * Shows the comments list as it stands; the insert observer above scrolls to new comments.
   */
  fun bindInitialOrNewItem(comments: List<Comment>?) {
    commentsAdapter.submitList(comments)
  }

  fun scrollToBottom() {
    // The button is hidden first, before the smooth scroll toward the end of the adapter's current
    // items starts.
    appearanceHelper.hide(true)
    commentsList.layoutManager?.smoothScrollToPosition(
        commentsList,
        null,
        commentsAdapter.itemCount
    )
  }
}
