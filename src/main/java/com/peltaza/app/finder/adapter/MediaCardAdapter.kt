/*
 * Shows a user's media as cards in a RecyclerView: plain photos, videos and a blurred card that
 * asks the viewer to add photos. getItemViewType maps each MediaCard subtype to a view type from 1
 * to 3, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder hands the
 * item to that holder's bind. Video playback state and taps on the add-photos button are passed on
 * to the shared FinderAdapterEventListener. Item ids come from MediaCard.id, and the diff callback
 * matches items by the same id, so ids are expected to be unique within the list.
 */
package com.peltaza.app.finder.adapter

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.common.video.ToroPlayerSafe
import com.peltaza.app.common.video.VideoPlayerVHDelegate
import com.peltaza.app.common.video.VideoSupportAdapter
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.entity.MediaCard
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.loadImageForFinder
import com.peltaza.app.ui.loadImageOrBlur
import timber.log.Timber

class MediaCardAdapter(
  private val glide: RequestManager,
  private val eventListener: FinderAdapterEventListener
) : VideoSupportAdapter<RecyclerView.ViewHolder, MediaCard>(
  DiffCallback, true,
  !eventListener.shouldMuteVolume()
) {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

    // Type 3 gets the add-photos layout, whose button calls onAddPhotosClick; any type besides 1,
    // 2 and 3 throws.
    return when (viewType) {
      1 -> {
        val view = parent.inflateView(R.layout.card_single_image)
        PhotoViewHolder(view, glide)
      }
      2 -> {
        val view = parent.inflateView(R.layout.card_single_video)
        val player = VideoPlayerVHDelegate(view, glide) { videoState ->
          eventListener.onVideoState(videoState)
        }

        VideoMediaHolder(view, player)
      }
      3 -> {
        val view = parent.inflateView(R.layout.profile_photo_item_add_photos)
        CompleteProfilePhotoViewHolder(view, glide) {
          eventListener.onAddPhotosClick()
        }
      }
      else -> {
        throw RuntimeException("Not supported type for $viewType")
      }
    }
  }

  /**
   * Made public so code outside the adapter can read the item at a position.
   */
  public override fun getItem(position: Int): MediaCard {
    return super.getItem(position)
  }

  override fun getItemId(position: Int): Long {
    return getItem(position).id
  }

  /**
   * The when has no else branch, so it compiles only while it covers every MediaCard subtype; a
   * new subtype also needs a branch and a holder in onCreateViewHolder.
   */
  override fun getItemViewType(index: Int): Int {
    return when (val media = getItem(index)) {
      is MediaCard.MediaImage -> {
        1
      }
      is MediaCard.MediaVideo -> {
        2
      }
      is MediaCard.MediaImageBlurred -> {
        3
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The cast always holds, because every holder built in onCreateViewHolder extends
    // MediaViewHolder.
    val media = getItem(position)
    (holder as MediaViewHolder).bind(media)
    Timber.d("onBindViewHolder() called with: $media")
  }

  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    // Clearing cancels any pending Glide load, so an image still loading cannot land in the view
    // after it is reused.
    super.onViewRecycled(holder)
    (holder as MediaViewHolder).clearGlide()
  }

  /**
   * Base for the three card holders; bind ignores any media of a type the holder does not handle.
   */
  abstract class MediaViewHolder(
    v: View
  ) : RecyclerView.ViewHolder(v) {

    abstract fun bind(media: MediaCard)
    abstract fun clearGlide()
  }

  class PhotoViewHolder(
    v: View,
    private val glide: RequestManager
  ) : MediaViewHolder(v) {

    val cardUserSingleImage: ImageView = v.findViewById(R.id.cardUserSingleImage)

    override fun bind(media: MediaCard) {
      if (media is MediaCard.MediaImage) {
        with(cardUserSingleImage) {
          // For image id 42 the transition name is "photo42", unique per image.
          tag = media.image.id
          transitionName = "photo${media.image.id}"
          // Uses urlO, or urlB when urlO is null; a null isBlur counts as not blurred.
          val placeHolder = media.image.urlO ?: media.image.urlB
          loadImageForFinder(
            glide, placeHolder,
            media.image.isBlur == true
          )
        }
      }
    }

    override fun clearGlide() {
      glide.clear(cardUserSingleImage)
    }
  }

  /**
   * Shows the blurred photo with a caption built from countToUnblur.
   */
  private class CompleteProfilePhotoViewHolder(
    v: View,
    private val glide: RequestManager,
    action: View.OnClickListener
  ) : MediaViewHolder(v) {

    private val cardUserSingleImage: ImageView = v.findViewById(R.id.cardUserSingleImage)
    private val titleView: TextView = v.findViewById(R.id.profile_complete_card_title)

    init {
      v.findViewById<View>(R.id.profile_complete_card_btn).onSingleClick(action)
    }

    override fun bind(media: MediaCard) {
      if (media is MediaCard.MediaImageBlurred) {
        with(media) {
          val countToUnblur = this.countToUnblur
          val caption = itemView.context.getString(
            R.string.thread_user_photo_blur_count_description,
            countToUnblur
          )
          titleView.text = caption

          // Always passes true here, where PhotoViewHolder passes the image's isBlur flag.
          cardUserSingleImage.loadImageForFinder(
            glide, image.urlO,
            true
          )
        }
      }
    }

    override fun clearGlide() {
      glide.clear(cardUserSingleImage)
    }
  }

  /**
   * Player calls are delegated to the VideoPlayerVHDelegate, apart from the order and view
   * overridden below.
   */
  private class VideoMediaHolder(
    v: View,
    private val player: VideoPlayerVHDelegate
  ) : MediaViewHolder(v), ToroPlayerSafe by player {

    override fun bind(media: MediaCard) {
      if (media is MediaCard.MediaVideo) {
        val story = media.story

        val videoUrl = story.videoUrl
        val placeHolder = story.previewUrl ?: ""
        // resize mode 3 fills the whole view
        player.player.resizeMode = 3
        // The preview is shown again on every bind, because this view may be a recycled one.
        player.imagePreview.visibility = View.VISIBLE
        player.imagePreview.loadImageOrBlur(player.glide, placeHolder, false, null, false)
        player.videoUri = Uri.parse(videoUrl)
      }
    }

    /**
     * The order is the holder's adapter position, which StateManager also uses as a list index.
     */
    override fun getPlayerOrder(): Int {
      return adapterPosition
    }

    override fun getPlayerView(): View {
      return player.player
    }

    override fun clearGlide() {}
  }

  companion object {

    private val DiffCallback = object : DiffUtil.ItemCallback<MediaCard>() {
      override fun areItemsTheSame(oldItem: MediaCard, newItem: MediaCard): Boolean {
        return oldItem.id == newItem.id
      }

      override fun areContentsTheSame(oldItem: MediaCard, newItem: MediaCard): Boolean {
        return oldItem == newItem
      }
    }

  }


  init {
    // Stable ids can only be switched on before observers register, and this runs while the
    // adapter is being built.
    setHasStableIds(true)
  }
}
