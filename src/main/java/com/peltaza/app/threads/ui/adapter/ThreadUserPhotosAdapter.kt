/*
 * A RecyclerView adapter that shows one user's profile header and a strip of photo cards, some of
 * which may be blurred. Each entry in items is either a UserInfo header or a Photo card.
 * getItemViewType maps the entry to a view type, and onCreateViewHolder uses that type to build
 * the Anko view tree. onBindViewHolder then fills the views and wires clicks to the Listener. The
 * listener should be set before binding, because each bind copies the reference that is current at
 * that moment.
 */
package com.peltaza.app.threads.ui.adapter

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.ui.glide
import com.peltaza.app.badge.Badge
import com.peltaza.app.badge.widget.BadgesGroupView
import com.peltaza.app.profile.data.local.FullProfileEntity
import com.peltaza.app.profile.data.photo.PhotoEntity
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.isLowScreenHeight
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.AnkoHolderComponent
import com.peltaza.app.ui.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.font
import com.peltaza.app.ui.anko.getSelectableItemBackgroundResource
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class ThreadUserPhotosAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks fired from clicks: tapping the header row opens the profile, and tapping an
     * unblurred card opens the photo. Tapping a blurred card that has an upload count opens
     * profile editing, and choosing a badge reports that badge.
     */
    interface Listener {
        fun onOpenUserPhotoProfile(user: FullProfileEntity)
        fun onOpenUserPhoto(entity: PhotoEntity, sharedView: View)
        fun onOpenEditProfile()
        fun onBadgeChoose(entity: Badge)
    }

    /**
     * Every call site uses a safe call, so while this is null, taps are ignored rather than
     * failing.
     */
    var listener: Listener? = null

    /**
     * id is the user's id for the header and the photo's photoId for a card.
     */
    sealed class Item(val id: Long) {
        data class UserInfo(var user: FullProfileEntity, val photos: List<PhotoEntity>) : Item(id = user.id)

        /**
         * isBlur and uploadCount together pick one of three bind branches; uploadCount defaults to
         * 0.
         */
        data class Photo(var image: PhotoEntity, var isBlur: Boolean, var uploadCount: Int = 0) : Item(image.photoId)
    }

    /**
     * Assigning a new list through this plain property does not notify the adapter, so the screen
     * changes only after a notify call.
     */
    var items: List<Item> = ArrayList()

    override fun getItemCount() = items.size

    /**
     * These numbers must match the cases in onCreateViewHolder: 0 builds a photo card and 1 builds
     * the header. A position outside the list gives null from getOrNull, which maps to -1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items.getOrNull(position)) {
            is Item.Photo -> 0
            is Item.UserInfo -> 1
            else -> -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // An out-of-range position binds nothing instead of throwing.
        val item = items.getOrNull(position) ?: return
        when {
            // Both the item and the holder type are checked, so a mismatched pair falls through
            // both cases and leaves the holder untouched.
            item is Item.Photo && holder is PhotoVH -> {
                // the listener is captured at bind time
                val listener = this.listener
                holder.component.run {
                    // The body runs in a later pass of the main thread's queue, after this method
                    // has returned. The lambda captures this bind's item and listener.
                    cardView.post {
                        ivAvatar.glide(item.image.big, true)

                        // Holders are recycled, so the overlay is hidden first, and only the
                        // blurred branches show it again.
                        vgBlurDescription.gone()

                        // Example: isBlur true with uploadCount 3 shows the overlay with a counted
                        // title and opens profile editing on tap. isBlur true with uploadCount 0
                        // or below shows the overlay without a tap action. isBlur false opens the
                        // photo.
                        when {
                            // нажатие на фото приведет в таб редактирования профиля
                            item.isBlur && item.uploadCount > 0 -> {

                                // A count of exactly 1 uses a separate string with no number. Any
                                // other positive count, for example 3, is formatted into
                                // thread_user_photo_blur_title.
                                tvUploadPhotoCount.text =
                                    if (item.uploadCount == 1)
                                        tvUploadPhotoCount.context.getString(R.string.thread_user_photo_blur_title_one)
                                    else
                                        tvUploadPhotoCount.context.getString(
                                            R.string.thread_user_photo_blur_title,
                                            item.uploadCount
                                        )
                                vgBlurDescription.visible()
                                cardView.onSingleClick { listener?.onOpenEditProfile() }
                            }

                            item.isBlur -> {
                                vgBlurDescription.visible()
                                cardView.isClickable = false
                                // Drops any click handler left on this recycled card by an earlier
                                // bind.
                                cardView.setOnClickListener(null)
                            }

                            else -> {
                                // ivAvatar is handed over as the shared view, so the caller can
                                // animate from this image.
                                cardView.onSingleClick { listener?.onOpenUserPhoto(item.image, ivAvatar) }
                            }
                        }
                    }
                }
            }

            item is Item.UserInfo && holder is InfoVH -> {
                // the listener is captured at bind time
                val listener = this.listener

                holder.component.run {

                    val user = item.user
                    val photos = item.photos

                    tvName.text = user.name

                    // An age of 0 or below counts as unknown and hides the age view.
                    if (user.age > 0) {
                        tvAge.visible()
                        tvAge.text = user.age.toString()
                    } else {
                        tvAge.gone()
                    }

                    // A missing badges object or row becomes an empty list; the group view is
                    // still made visible and given that list.
                    val badges = user.badges?.badgesRow ?: emptyList()

                    vgBadgesGroupView.visible()
                    // The lambda's item is the Badge the group view reports, not the adapter item.
                    vgBadgesGroupView.onBadgeChoosed = { item ->
                        listener?.onBadgeChoose(item)
                    }
                    vgBadgesGroupView.show(badges)

                    // A set is used so that duplicate URLs are counted once. For example, avatar
                    // "a" with photo small URLs "a" and "b" gives {a, b}, so the count is 2. An
                    // empty avatar URL is left out.
                    val images = mutableSetOf<String>().apply {
                        if (user.avatarUrl.isNotEmpty()) {
                            add(user.avatarUrl)
                        }
                        addAll(photos.map { it.small })
                    }
                    val nPhotos = images.size
                    // The plural string is built even for zero, but the count view is shown only
                    // when at least one URL was found.
                    val quantityText = holder.itemView.context.resources.getQuantityString(
                        R.plurals.common_count_photo,
                        nPhotos,
                        nPhotos
                    )
                    if (nPhotos > 0) {
                        tvMediaCount.visible()
                        tvMediaCount.text = quantityText
                    } else {
                        tvMediaCount.gone()
                    }
                    // A tap anywhere on the header row opens the user's profile.
                    vgParent.onSingleClick {
                        listener?.onOpenUserPhotoProfile(user)
                    }
                }
            }
        }
    }


    /**
     * Unknown types, including -1, get a bare empty view that the bind step never fills.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val component = PhotoComponent()
                PhotoVH(component, component.createView(parent.context, parent))
            }

            1 -> {
                val component = InfoComponent()
                InfoVH(component, component.createView(parent.context, parent))
            }

            else -> EmptyVH(View(parent.context))
        }
    }

    /**
     * The lateinit view fields are assigned only inside createView. Reading one before the view is
     * built throws UninitializedPropertyAccessException.
     */
    inner class InfoComponent : AnkoHolderComponent() {

        lateinit var tvName: TextView
        lateinit var tvAge: TextView
        lateinit var vgParent: ViewGroup
        lateinit var vgBadgesGroupView: BadgesGroupView
        lateinit var tvMediaCount: TextView

        override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {
            vgParent = ankoView(HORIZONTAL_LAYOUT_FACTORY, 0) {
                // The row is 140 dp tall on short screens and 175 dp otherwise, the same heights
                // used for the photo cards.
                val dp = if (context.isLowScreenHeight()) 140 else 175
                backgroundResource = getSelectableItemBackgroundResource()
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(wrapContent, dip(dp))
                leftPadding = dip(16)
                rightPadding = dip(23)

                verticalLayout {
                    layoutParams = LinearLayout.LayoutParams(wrapContent, matchParent).apply {
                        leftMargin = dip(16)
                    }

                    ankoView(HORIZONTAL_LAYOUT_FACTORY, 0) {
                        // The name is capped at 110 dp wide and two lines. It auto-sizes between
                        // 10 and 20 sp in 2 sp steps, so long names shrink before they wrap off.
                        tvName = ankoView({ AppCompatTextView(it) }, 0) {
                            textSize = 20f
                            textColor = colorRes(R.color.black)
                            typeface = font(R.font.roboto_bold)
                            maxLines = 2
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10, 20, 2, TypedValue.COMPLEX_UNIT_SP)
                            maxWidth = dip(110)
                        }.lparams(wrapContent, wrapContent)

                        tvAge = textView {
                            textSize = 20f
                            textColor = colorRes(R.color.black)
                            typeface = font(R.font.roboto)
                            // The age auto-sizes from 20 sp down to 14 sp in 2 sp steps, next to
                            // the name.
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 14, 20, 2, TypedValue.COMPLEX_UNIT_SP)
                        }.lparams(wrapContent, wrapContent) {
                            leftMargin = dip(6)
                        }
                    }.lparams(wrapContent, wrapContent)

                    tvMediaCount = textView {
                        textSize = 15f
                        textColor = colorRes(R.color.warm_grey)
                        typeface = font(R.font.roboto)
                    }.lparams(wrapContent, wrapContent)

                    // The badges sit under the photo count, separated by a 19 dp top margin.
                    vgBadgesGroupView = ankoView({ BadgesGroupView(it) }, 0) {
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(19)
                    }

                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER_VERTICAL
                }

                // A chevron at the row's end, vertically centred, follows the text column.
                imageView {
                    setBackgroundResource(R.drawable.ic_chevron)
                }.lparams(wrapContent, wrapContent) {
                    leftMargin = dip(12)
                    gravity = Gravity.CENTER_VERTICAL
                }
            }
            vgParent
        }
    }

    /**
     * The holder keeps its component so that the bind step can reach the named views.
     */
    class InfoVH(val component: InfoComponent, componentView: View) : RecyclerView.ViewHolder(componentView)

    inner class PhotoComponent : AnkoHolderComponent() {

        lateinit var cardView: CardView
        lateinit var ivAvatar: ImageView
        lateinit var vgBlurDescription: ViewGroup
        lateinit var tvUploadPhotoCount: AppCompatTextView
        lateinit var btnAddPhotoForUnblur: Button

        override fun createView(ui: AnkoContext<ViewGroup>): View = with(ui) {

            cardView = cardView {
                // The card is 96 by 140 dp on short screens and 120 by 175 dp otherwise, converted
                // to pixels.
                val width = if (context.isLowScreenHeight()) context.dpToPx(96f) else context.dpToPx(120f)
                val height = if (context.isLowScreenHeight()) context.dpToPx(140f) else context.dpToPx(175f)
                layoutParams = FrameLayout.LayoutParams(width, height).apply { leftMargin = dip(8) }

                // The theme's selectable-background resource id is turned into a drawable and used
                // as the foreground, giving the card touch feedback.
                foreground = getSelectableItemBackgroundResource().run {
                    ContextCompat.getDrawable(context, this)
                }

                radius = dip(8).toFloat()

                ivAvatar = imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams(matchParent, matchParent)

                // The overlay is fixed at 300 dp wide and centred in the card, which makes it
                // wider than either card width.
                val w = dip(300)
                vgBlurDescription = verticalLayout {
                    gone()
                    setBackgroundColor(color("#80000000"))
                    gravity = Gravity.CENTER_VERTICAL

                    ankoView({ AppCompatTextView(it) }, 0) {
                        text = "\uD83D\uDDBC"  /* emoji: picture */
                        textSize = 32f
                        typeface = font(R.font.roboto)
                        textColor = colorRes(R.color.white)
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 12, 32, 1, TypedValue.COMPLEX_UNIT_SP)
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                    // 48 dp side margins narrow the title, and auto-size shrinks it from 15 sp to
                    // 9 sp to keep it to one line.
                    tvUploadPhotoCount = ankoView({ AppCompatTextView(it) }, 0) {
                        textSize = 15f
                        typeface = font(R.font.roboto_bold)
                        textColor = colorRes(R.color.white)
                        gravity = Gravity.CENTER_HORIZONTAL
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 9, 15, 1, TypedValue.COMPLEX_UNIT_SP)
                    }.lparams(matchParent, wrapContent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                        // The gaps shrink on short screens to fit the 140 dp card height.
                        topMargin = dip(if (context.isLowScreenHeight()) 4 else 8)
                        leftMargin = dip(48)
                        rightMargin = dip(48)
                    }

                    // Wrapping the context in ContextThemeWrapper applies ButtonPrimaryGrey to the
                    // button, with defStyleAttr set to 0.
                    btnAddPhotoForUnblur = ankoView({ Button(ContextThemeWrapper(it, R.style.ButtonPrimaryGrey), null, 0) }, 0) {
                        text = string(R.string.thread_user_photo_blur_add_photo)
                        textColor = colorRes(R.color.black)
                        textSize = 12f
                        typeface = font(R.font.roboto_bold)
                        gravity = Gravity.CENTER
                        isAllCaps = false
                    }.lparams(wrapContent, dip(32)) {
                        gravity = Gravity.CENTER_HORIZONTAL
                        topMargin = dip(if (context.isLowScreenHeight()) 8 else 12)
                    }
                }.lparams(w, matchParent) {
                    gravity = Gravity.CENTER
                }
            }
            cardView
        }
    }

    /**
     * The holder keeps its component so that the bind step can reach the card's views.
     */
    class PhotoVH(val component: PhotoComponent, componentView: View) : RecyclerView.ViewHolder(componentView)

    /**
     * This holder wraps an empty view for unknown view types.
     */
    class EmptyVH(view: View) : RecyclerView.ViewHolder(view)
}
