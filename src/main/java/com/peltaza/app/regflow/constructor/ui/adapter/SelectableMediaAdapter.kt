/*
 * Shows answer images as selectable tiles, each with a check box in multi-select mode or a radio
 * button in single-select mode, and reports clicks through OnMediaListener. onBindViewHolder
 * configures the SelectableImageView, rounds the tile corners according to position and list size,
 * loads the image, and applies the item's checked flag unless initial is set. Clicks update
 * lastItemPosition and, in multi-select mode, the selectedItems map keyed by position, then report
 * both the items and their positions. The corner shapes depend on the listener's mediaListSize
 * rather than the adapter's own list, so that count has to match the tiles actually shown.
 */
package com.peltaza.app.regflow.constructor.ui.adapter

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.regflow.constructor.ui.view.SelectableImageView
import com.peltaza.app.regflow.data.RegflowPhotoItem
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.anko.onSingleClick

class SelectableMediaAdapter(
    private val listener: OnMediaListener,
    val multiSelect: Boolean
) : ListAdapter<RegflowPhotoItem, RecyclerView.ViewHolder>(DIFF) {

    /**
     * Multi-select picks keyed by adapter position. The insertion order kept by mutableMapOf
     * decides the order of both lists sent to the listener.
     */
    val selectedItems: MutableMap<Int, RegflowPhotoItem> = mutableMapOf()

    /**
     * The last clicked position, where -1 means no click yet. It only blocks repeat clicks in
     * single-select mode; the checked state that is drawn comes from item.checked.
     */
    var lastItemPosition: Int = -1

    /**
     * When true, binding skips applying item.checked and the alpha animation, so tiles keep
     * whatever check state and alpha their views already have.
     */
    var initial = false

    class PhotoItemViewHolder(view: View, val listener: OnMediaListener) :
        RecyclerView.ViewHolder(view) {
        val imagePhoto: SelectableImageView = itemView.findViewById(R.id.media_item)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        with(holder as PhotoItemViewHolder) {
            val item = getItem(i)

            val isMulti = multiSelect
            // This copies the adapter's flag into a local through a qualified this, so the uses
            // inside apply and also refer to the adapter property.
            val initial = this@SelectableMediaAdapter.initial

            imagePhoto.apply {
                val listSize = holder.listener.mediaListSize()

                isMultiselect = isMulti
                if (isMulti) {
                    checkBox.visibility = View.VISIBLE
                    radioButton.visibility = View.GONE
                } else {
                    radioButton.visibility = View.VISIBLE
                    checkBox.visibility = View.GONE
                }

                val text = item.text
                textTitle.text = text
                // Each bind gives the image view a freshly generated id, which stays distinct from
                // other ids produced by generateViewId.
                id = View.generateViewId()

                // Example with listSize 3: position 0 gets setCornerRadius(16, 16, 0, 0), position
                // 2 gets (0, 0, 16, 16), and position 1 gets none. With listSize 1, position 0
                // matches the first branch, so only the first pair of corners is rounded.
                if(listSize < 4) {
                    val bottomRadius = 16f
                    val topRadius = 16f
                    when(holder.bindingAdapterPosition) {
                        0 -> {
                            selectableImage.setCornerRadius(bottomRadius, bottomRadius, 0f, 0f)
                        }
                        listSize - 1 -> {
                            selectableImage.setCornerRadius(0f, 0f, topRadius, topRadius)
                        }
                        else -> selectableImage.setCornerRadius(0f, 0f, 0f, 0f)
                    }
                } else {
                    // With 4 or more items, positions 0 to 3 each get one corner of radius 16.
                    // Later positions get no rounded corners.
                    when(holder.bindingAdapterPosition) {
                        0 -> {
                            selectableImage.setCornerRadius(16f, 0f, 0f, 0f)
                        }
                        1 -> {
                            selectableImage.setCornerRadius(0f, 16f, 0f, 0f)
                        }
                        2 -> {
                            selectableImage.setCornerRadius(0f, 0f, 16f, 0f)
                        }
                        3 -> {
                            selectableImage.setCornerRadius(0f, 0f, 0f, 16f)
                        }
                        else -> selectableImage.setCornerRadius(0f, 0f, 0f, 0f)
                    }
                }
            }.also {
                holder.imagePhoto.setImageUrl(item.image)

                if (!initial) {
                    val checked = item.checked
                    if (it.isMultiselect) {
                        it.checkBox.isChecked = checked
                    } else {
                        it.radioButton.isChecked = checked
                    }

                    if (!it.isMultiselect) {
                        // Only single-select dims its tiles. Unchecked tiles fade to 0.32,
                        // starting from the tile's current alpha, and checked ones go back to 1.
                        val alpha = if (checked) 1f else 0.32f
                        ValueAnimator.ofFloat(it.alpha, alpha).run {
                            addUpdateListener { a ->
                                it.alpha = a.animatedValue as Float
                            }
                            start()
                        }
                    }
                }

                // The handler captures i from this bind, and the next bind of this holder replaces
                // it with a handler for the new position.
                itemView.onSingleClick {
                    // In single-select mode a click on the already selected item is ignored
                    if (!multiSelect && lastItemPosition == i) return@onSingleClick

                    // Unlike the list adapter, nothing is notified here. Tiles show a new checked
                    // state only after the host submits items whose checked flag has changed.
                    lastItemPosition = i

                    if (multiSelect) {
                        // Clicks toggle a position. For example, clicks on 2 and then 5 report the
                        // items and positions for [2, 5], and clicking 2 again reports [5] in both
                        // calls.
                        if (selectedItems.containsKey(i)) {
                            selectedItems.remove(i)
                        } else {
                            selectedItems[i] = item
                        }
                        holder.listener.onMediaClicked(selectedItems.values.toList())
                        holder.listener.onPhotosSelected(selectedItems.keys.toList())
                    } else {
                        // Single-select reports the item and its position and leaves selectedItems
                        // untouched.
                        holder.listener.onSingleMediaClicked(item)
                        holder.listener.onPhotoSelected(i)
                    }
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PhotoItemViewHolder(parent.inflateView(R.layout.item_media), this.listener)
    }

    /**
     * mediaListSize is read on every bind and drives the corner shapes. Each click triggers two of
     * the other four methods, either the single pair or the multiple pair.
     */
    interface OnMediaListener {
        fun onMediaClicked(answerIds: List<RegflowPhotoItem>)
        fun onSingleMediaClicked(answer: RegflowPhotoItem)
        fun onPhotoSelected(selectedPosition: Int)
        fun onPhotosSelected(selectedPositions: List<Int>)
        fun mediaListSize(): Int
    }

    companion object {
        val DIFF = object : DiffUtil.ItemCallback<RegflowPhotoItem>() {
            override fun areItemsTheSame(
                oldItem: RegflowPhotoItem,
                newItem: RegflowPhotoItem
            ): Boolean {
                // Items match by answerId, so a resubmitted item with the same id but a changed
                // checked flag counts as a content change and is rebound. That rebind is what
                // refreshes its check mark and alpha.
                return oldItem.answerId == newItem.answerId
            }

            override fun areContentsTheSame(
                oldItem: RegflowPhotoItem,
                newItem: RegflowPhotoItem
            ): Boolean {
                return oldItem == newItem
            }
        }
    }
}
