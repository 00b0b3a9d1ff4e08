/*
 * Supplies ViewPager pages for a profile's photo list, inflating one of three layouts for each
 * PhotoViewItem kind: a plain photo, a blurred photo with an unblur button, or a blurred card
 * asking the user to add photos. Callers push data through replaceItems, which stores the list and
 * the owner flag and then calls notifyDataSetChanged. Because getItemPosition answers
 * POSITION_NONE, every page is then destroyed and rebuilt by instantiateItem. Each page loads its
 * image with Glide and forwards taps to the listener, and destroyItem cancels that load before
 * detaching the view.
 */
package com.peltaza.app.profile.data.photo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.profile.data.photo.photoview.ImageStatus
import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.screenWidthPx
import com.peltaza.app.ui.visible
import jp.wasabeef.glide.transformations.BlurTransformation

class ProfilePhotoPagerAdapter(val listener: ProfilePhotosAdapterListener) : PagerAdapter() {

    interface ProfilePhotosAdapterListener {
        fun onPhotoClicked(view: View, item: PhotoViewItem, position: Int)
        fun onAddPhotosClick()
        fun onUnblurClicked()
        fun onPhotoModerationStatusClicked(status: ImageStatus)
    }

    /**
     * Read only while inflating simple photos, where it decides whether the moderation status
     * button appears; replaceItems sets it before refreshing so that rebuilt pages see the new
     * value.
     */
    var isOwner: Boolean = false

    /**
     * Backing list for the pages, where a page's position equals its list index; it is filled only
     * through replaceItems.
     */
    val photos = ArrayList<PhotoViewItem>()

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /** Если возвращает POSITION_NONE это означает что позицию view сменить нельзя,
     *  тогда вызывается destroyItem() для удаления view */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    /** Вызывается только един раз при создании страницы в ViewPager*/
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        // A position past the end of the list yields no page: the container itself is returned and
        // nothing is added to it.
        val item = photos.getOrNull(position) ?: return container
        // Assigned in every branch of the when and used below to decide whether Glide blurs the
        // image, so the add-photos card is blurred as well.
        val isBlur: Boolean
        val view = when (item) {
            is PhotoViewItem.SimpleImage -> {
                isBlur = false
                inflater.inflate(R.layout.profile_photo_item, container, false).apply {
                    findViewById<ImageButton>(R.id.profilePhotoItemStatus).apply {
                        // Non-owners never get a click handler here; owners see the button only
                        // for non-placeholder photos whose status has an icon.
                        if (isOwner) {
                            if (item.isPlaceholder) {
                                gone()
                            } else {
                                visible()
                                when (item.status) {
                                    ImageStatus.FACE -> setImageResource(R.drawable.ic_photo_moderation_face)
                                    ImageStatus.PROGRESS -> setImageResource(R.drawable.ic_photo_moderation)
                                    ImageStatus.BAD_PHOTO,
                                    ImageStatus.IMPERMISSIBLE -> setImageResource(R.drawable.ic_photo_moderation_under)
                                    else -> {
                                        setImageResource(0)
                                        gone()
                                    }
                                }
                                setOnClickListener {
                                    listener.onPhotoModerationStatusClicked(item.status)
                                }
                            }
                        }
                    }
                }
            }
            is PhotoViewItem.BlurredImage -> {
                isBlur = true
                inflater.inflate(R.layout.profile_photo_item_blurred, container, false).apply {
                    findViewById<LinearLayout>(R.id.profilePhotoItemOverlayUnblurBtn).setOnClickListener {
                        listener.onUnblurClicked()
                    }
                }
            }
            is PhotoViewItem.CompleteProfileImage -> {
                isBlur = true
                inflater.inflate(R.layout.profile_photo_item_add_photos, container, false).apply {
                    val countToUnblur = item.countToUnblur
                    val title =
                        context.getString(R.string.thread_user_photo_blur_count_description, countToUnblur)
                    (findViewById<Guideline>(R.id.photo_item_guidline)).setGuidelinePercent(0.3f)
                    findViewById<TextView>(R.id.profile_complete_card_title).text = title
                    findViewById<View>(R.id.profile_complete_card_btn).apply {
                        onSingleClick {
                            listener.onAddPhotosClick()
                        }
                    }
                }
            }
        }

        val targetImage: ImageView = view.findViewById(R.id.cardUserSingleImage)
        targetImage.apply {
            // Overwrites the view's id with the item id and gives each image a distinct transition
            // name, e.g. id 42 gives "photo42"; this same view is the one passed to
            // onPhotoClicked.
            id = item.id.toInt()
            transitionName = "photo${item.id}"
        }
        val requestOptions = RequestOptions.priorityOf(Priority.IMMEDIATE)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        requestOptions.override(targetImage.context.screenWidthPx() / 2, targetImage.context.screenHeightPx() / 2)
        // Binds the load to the container's lifecycle, showing the placeholder until the image
        // cross-fades in over 200 ms.
        Glide.with(container)
            .load(item.imageUrl)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .placeholder(R.drawable.bg_placeholder_photo)
            .apply {
                if (isBlur)
                    apply(
                        RequestOptions.bitmapTransform(
                            BlurTransformation(25, 5)
                        )
                    )
            }
            .into(targetImage)

        // Only simple photos report page taps; the other two kinds respond only through the
        // buttons wired above.
        view.onSingleClick {
            when (item) {
                is PhotoViewItem.SimpleImage -> {
                    listener.onPhotoClicked(targetImage, item, position)
                }
                is PhotoViewItem.BlurredImage -> {
                }
                is PhotoViewItem.CompleteProfileImage -> {
                }
            }
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (container.context == null) {
            return
        }
        try {
            // Cancels the image's Glide request, when the view is found, before the page is
            // removed, so a pending load does not land in a detached view.
            val imageView: View? = (obj as View).findViewById(R.id.cardUserSingleImage)
            if (imageView != null) {
                Glide.with(container).clear(imageView)
            }
            container.removeView(obj)
        } catch (e: Exception) {
            container.removeView(obj as View)
            AnalyticsLogger.logException(e)
        }
    }

    override fun getCount() = if (photos.isEmpty()) 0 else photos.size

    fun getItem(position: Int) = photos.getOrNull(position)

    /**
     * Replaces the data and refreshes the pager, invoking onComplete only when a refresh actually
     * happens.
     */
    fun replaceItems(items: List<PhotoViewItem>, isOwner: Boolean, onComplete: (() -> Unit)?) {
        this.isOwner = isOwner
        if (photos.isEmpty()) {
            photos.apply {
                clear()
                addAll(items)
            }
            notifyDataSetChanged()
            onComplete?.invoke()
        } else {
            // When the list is already filled, a new list of the same size whose items are all
            // present is skipped, e.g. [a, b] to [b, a]; then onComplete is not called, and a
            // changed isOwner alone rebuilds nothing.
            if (photos.size != items.size || !photos.containsAll(items)) {
                photos.apply {
                    clear()
                    addAll(items)
                }
                notifyDataSetChanged()
                onComplete?.invoke()
            }
        }
    }
}
