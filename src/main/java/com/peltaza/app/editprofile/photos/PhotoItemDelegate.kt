/*
 * Binds a profile photo item: its order badge, thumbnail, delete button and upload progress, plus
 * a moderation icon in the edit-profile flow. onBind picks what to refresh from the payload. A
 * null payload rebinds the badge and image, and an empty list does a full bind. A single value, or
 * each element of a non-empty list, goes through bindByPayload to refresh only part of the item.
 * Item, delete and moderation clicks go to the listener given at construction.
 */
package com.peltaza.app.editprofile.photos

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.editprofile.photos.entity.EditPhotoItem
import com.peltaza.app.profile.data.photo.photoview.ImageStatus
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.visible

class PhotoItemDelegate(
        val source : EditPhotosConfig,
        val itemDelegateListener: InfoTagDelegate.PhotoItemDelegateListener
) : IAdapterDelegate<PhotoItemViewHolder> {

    override fun layoutId() = R.layout.edit_photos_item
    override fun createViewHolder(view: View) = PhotoItemViewHolder(view, itemDelegateListener)
    override fun isForViewType(item: Any?) = item is EditPhotoItem

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
        val holder = viewHolder as PhotoItemViewHolder
        item as EditPhotoItem
        when (payloads) {
            null -> {
                bindOrder(item, holder)
                bindImage(holder, item)
            }
            is List<*> -> {
                if (payloads.isEmpty()) {
                    bindOrder(item, holder)
                    bindImage(holder, item)
                    bindProgress(item, holder)
                    // The moderation icon is shown only when the screen was opened from profile
                    // editing; every other entry point hides it.
                    if (source.openFrom == OpenEditPhotosFrom.EDIT_PROFILE) {
                        when{
                            // Placeholders never show a moderation icon.
                            item.isPlaceholder -> {
                                holder.moderationIcon.gone()
                            }
                            else -> {
                                // Statuses not listed here hide the icon.
                                when(item.status){
                                    ImageStatus.BAD_PHOTO,
                                    ImageStatus.IMPERMISSIBLE -> {
                                        holder.moderationIcon.visible()
                                        holder.moderationIcon.text = "\u274c"
                                    }
                                    ImageStatus.PROGRESS -> {
                                        holder.moderationIcon.visible()
                                        holder.moderationIcon.text = "\u26a0\ufe0f"
                                    }
                                    ImageStatus.FACE -> {
                                        holder.moderationIcon.gone()
                                    }
                                    else -> {
                                        holder.moderationIcon.gone()
                                    }
                                }
                                // The moderation click is attached for every non-placeholder,
                                // including statuses whose icon is hidden.
                                holder.moderationIcon.onSingleClick {
                                    itemDelegateListener.onPhotoModerationClick(item)
                                }
                            }
                        }
                    } else {
                        holder.moderationIcon.gone()
                    }
                } else {
                    payloads.forEach {
                        bindByPayload(it, item, holder)
                    }
                }
            }
            else -> {
                bindByPayload(payloads, item, holder)
            }
        }
        // Click handlers are reattached on every bind, whatever the payload, so they capture the
        // current item.
        holder.itemView.onSingleClick {
            itemDelegateListener.onClickPhotoItem(item)
        }
        holder.deleteButton.onSingleClick {
            itemDelegateListener.onClickRemoveIconPhotoItem(item)
        }
    }

    // Payload 1 rebinds order and image, 2 only the image, 3 only the upload progress
    fun bindByPayload(payload: Any?, item: EditPhotoItem, holder: PhotoItemViewHolder) {
        // A value other than 1, 2 or 3, including a null element of a list, matches no branch and
        // changes nothing.
        when(payload) {
            1 -> {
                bindOrder(item, holder)
                bindImage(holder, item)
            }
            2 -> {
                bindImage(holder, item)
            }
            3 -> {
                bindProgress(item, holder)
            }
        }
    }


    fun bindProgress(item: EditPhotoItem, holder: PhotoItemViewHolder) {
        // A missing progress counts as 0. The bar shows only above 1, so 0 and 1 both hide and
        // reset it, while 75 shows a bar at 75.
        val progress = item.uploadProgress ?: 0
        if (progress > 1) {
            holder.progressView.visibility = View.VISIBLE
            holder.progressView.progress = progress
        } else {
            holder.progressView.visibility = View.GONE
            holder.progressView.progress = 0
        }
    }

    fun bindImage(holder: PhotoItemViewHolder, item: EditPhotoItem) {
        val thumbView = holder.imageView
        // canRemove is nullable, and null is treated like false, which hides the delete button.
        if (item.canRemove == true) {
            holder.deleteButtonVisibleState(true)
        } else {
            holder.deleteButtonVisibleState(false)

        }
        thumbView.glide(item.url)
    }

    fun bindOrder(item: EditPhotoItem, holder: PhotoItemViewHolder) {
        // Order -1 falls back to the adapter position, so position 2 shows "3". Order 0 shows the
        // avatar label when live cover is enabled and the cover label otherwise. Higher orders
        // shift by 2 with live cover and by 1 without, so order 1 shows "3" or "2".
        val badge = when (item.order) {
            -1 -> {
                (holder.bindingAdapterPosition + 1).toString()
            }
            0 -> {
                if (item.liveCoverEnabled == true)
                    holder.itemView.context.getString(com.peltaza.app.R.string.avatar)
                else
                    holder.itemView.context.getString(com.peltaza.app.R.string.common_cover)
            }
            else -> {
                if (item.liveCoverEnabled == true)
                    (item.order + 2).toString()
                else
                    (item.order + 1).toString()
            }
        }
        holder.badgeView.text = badge
    }
}
