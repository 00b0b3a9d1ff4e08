/*
 * Binds InstagramImage items into rounded image cells through a shared Glide RequestManager and
 * counts finished loads so the caller learns when the whole list has appeared. Every load outcome,
 * success or failure, goes from the RequestListener to the holder's OnImageStateListener, which is
 * this adapter, and onImageResourceReady advances one shared AtomicInteger. The callback gets
 * onImageLoading for partial progress, onImagesLoaded once the count reaches itemCount, and
 * onImageClicked on taps.
 */
package com.peltaza.app.instagram.photos

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.velnetia.cornersimageview.CornersImageView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.peltaza.app.R
import com.peltaza.app.instagram.InstagramImage
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.pxFromDp

import java.util.concurrent.atomic.AtomicInteger

import timber.log.Timber

class InstagramImagesAdapter(private val glide: RequestManager, private val callback: OnInstagramImagesAdapterCallback) :
  ListAdapter<InstagramImage, RecyclerView.ViewHolder>(InstagramImagesAdapter.DIFF_CALLBACK), OnImageStateListener {

  /**
   * Counts load outcomes across all holders; it only grows, and onImageResourceReady caps it at
   * itemCount.
   */
  private var itemCounter = AtomicInteger(0)

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    holder as InstagramImageVH
    val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
    // Outer edges get no margin and inner edges 3.5 dp converted by pxFromDp; with a single item,
    // position 0 is also the last index, but the first branch wins, giving start 0 and end 3.5 dp.
    val marginGridItem = holder.itemView.context.pxFromDp(3.5f).toInt()
    when (position) {
      0 -> {
        layoutParams.marginStart = 0
        layoutParams.marginEnd = marginGridItem
      }
      currentList.lastIndex -> {
        layoutParams.marginStart = marginGridItem
        layoutParams.marginEnd = 0
      }
      else -> {
        layoutParams.marginStart = marginGridItem
        layoutParams.marginEnd = marginGridItem
      }
    }
    // Reassigning the params makes the view pick up the changed margins.
    holder.itemView.layoutParams = layoutParams
    val item: InstagramImage = getItem(position)
    holder.glide.load(item.url)
        .transition(DrawableTransitionOptions.withCrossFade())
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .listener(object : RequestListener<Drawable> {
          override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            Timber.e(e)
            Timber.i("onLoadFailed")
            // A failed image has finished loading too, so it still counts towards completion.
            holder.onImageStateListener.onImageResourceReady()
            return true // failure is handled here, the target is not notified
          }

          override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            Timber.i("onResourceReady $dataSource")
            holder.onImageStateListener.onImageResourceReady()
            // Returning false lets Glide still put the drawable into the target view.
            return false
          }

        })
        .into(holder.instaImage)
    holder.itemView.setOnClickListener { holder.callback.onImageClicked(item, it) }

  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // The adapter passes itself as the state listener, so every holder reports into the same
    // counter.
    val holder = InstagramImageVH(parent.inflateView(R.layout.item_instagram_image), this, callback)
    // glide is lateinit, so it must be set here before any bind reads holder.glide.
    holder.glide = glide
    return holder
  }

  override fun onImageResourceReady() {
    // Reports beyond itemCount are dropped, and with an empty list itemCount is 0, so every report
    // returns here. With three items, the first two reports raise the counter to 1 and 2 and call
    // onImageLoading, the third raises it to 3 and calls onImagesLoaded(true), and a fourth is
    // ignored.
    if (itemCounter.get() >= itemCount) return
    val increment = itemCounter.incrementAndGet()
    Timber.i("items counted = $increment and $itemCount")
    if (increment == itemCount) callback.onImagesLoaded(true)
    else {
      Timber.i("onImageLoaded")
      callback.onImageLoading()
    }
  }

  /**
   * Rebinds only when no change payload is given; updates carrying a payload
   * leave the bound view untouched.
   **/
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    holder as InstagramImageVH
    Timber.d("onBindViewHolder() called with: holder = $holder, position = $position, payloads = $payloads")
    if (payloads.isEmpty()) {
      super.onBindViewHolder(holder, position, payloads)
    }
  }

  class InstagramImageVH(view: View, val onImageStateListener: OnImageStateListener, val callback: OnInstagramImagesAdapterCallback) : RecyclerView.ViewHolder(view) {
    internal lateinit var glide: RequestManager
    val instaImage = itemView.findViewById<CornersImageView>(R.id.img_instagram_photo)
  }

  /**
   * Receives the tap and load-progress events this adapter produces.
   */
  interface OnInstagramImagesAdapterCallback {
    fun onImageClicked(image: InstagramImage, sharedView: View)
    fun onImageLoading()
    fun onImagesLoaded(allParametersAreCounted: Boolean)
  }

  companion object {

    private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<InstagramImage>() {
      override fun getChangePayload(oldItem: InstagramImage, newItem: InstagramImage): Any? {
        return ""
      }

      // Items match by index, so a change in any other field counts as a content change of the
      // same item.
      override fun areItemsTheSame(oldItem: InstagramImage, newItem: InstagramImage): Boolean {
        return oldItem.index == newItem.index
      }

      override fun areContentsTheSame(oldItem: InstagramImage, newItem: InstagramImage): Boolean {
        return oldItem == newItem
      }
    }
  }
}
