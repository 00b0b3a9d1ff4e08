/*
 * Lets the user drag photo cells to reorder them in the edit-photos grid. ItemTouchHelper first
 * asks getMovementFlags whether a cell may be picked up, then calls onMove each time the cell
 * passes over another one; onMove swaps the adapter list and renumbers the photos.
 * onSelectedChanged and clearView bracket the gesture: they hide and then restore the badges and
 * delete buttons on the photo cells in the visible range. The canRemoveIconVisible flag on each
 * holder carries the delete button state across the drag, and StopDraggingTransitionListener
 * re-enables the dropped cell once its transition ends.
 */
package com.peltaza.app.editprofile.photos

import android.os.Build
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.editprofile.photos.entity.EditPhotoItem
import com.peltaza.app.ui.animAlpha
import com.peltaza.app.ui.isVisible
import com.peltaza.app.ui.scaleAnim

import java.util.Collections


class PhotosReorderCallback(
    private val adapter: ListAdapter<Any, *>,
    private val recyclerView: RecyclerView?,
    private val doneAction: (Int) -> Unit
) : ItemTouchHelper.Callback() {

    /**
     * Read once at construction, so recyclerView must be non-null and already hold an
     * EditPhotosGridLayoutManager when this callback is created.
     */
    private val layoutManager =
        recyclerView!!.layoutManager as EditPhotosGridLayoutManager


    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        if (viewHolder !is PhotoItemViewHolder) {
            return 0
        }
        val copy = adapter.currentList.toMutableList()
        // getOrNull turns NO_POSITION (-1) during layout changes into null, which returns 0 and
        // refuses the drag.
        val item = copy.getOrNull(viewHolder.bindingAdapterPosition) ?: return 0
        if (item is EditPhotoItem && item.url.isBlank())
            return 0

        // The photo with order 0 is pinned and cannot be picked up.
        if (item is EditPhotoItem && item.order == 0) {
            return 0
        }


        val dragDirection =
            ItemTouchHelper.START or ItemTouchHelper.END or ItemTouchHelper.UP or ItemTouchHelper.DOWN
        // Only drag flags are built; no swipe directions are granted.
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragDirection)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        if (target !is PhotoItemViewHolder) {
            return false
        }

        val initialPosition = viewHolder.bindingAdapterPosition
        val targetPosition = target.bindingAdapterPosition

        val copy = adapter.currentList.toMutableList()
        val item = copy.getOrNull(targetPosition)

        if (item is EditPhotoItem && item.url.isBlank()) {
            return false
        }

        // Besides blank target slots, a move is refused when it starts from position 0 or lands on
        // it while the target is a photo, which keeps the first slot fixed.
        if (item is EditPhotoItem && initialPosition == 0) {
            return false
        }

        if (item is EditPhotoItem && targetPosition == 0) {
            return false
        }
        // Either position can be NO_POSITION while the adapter is updating. In that case the move
        // is skipped, and false tells ItemTouchHelper that nothing moved.
        if (initialPosition >= 0 && targetPosition >= 0) {
            Collections.swap(
                copy,
                initialPosition,
                targetPosition
            )
            // liveCoverEnabled is compared to true, so a null value counts as no live cover.
            val hasLiveCover = copy.any { listItem ->
                listItem is EditPhotoItem && listItem.liveCoverEnabled == true
            }
            val updatedItems = copy.mapIndexed { index, listItem ->
                if (listItem is EditPhotoItem) {
                    // Orders follow the new indexes, shifted down by one when any photo has a live
                    // cover: the item at index 3 gets order 2 in that case and 3 otherwise.
                    listItem.copy(order = if (hasLiveCover) index - 1 else index)
                } else listItem
            }
            // submitList diffs the renumbered copy against the current list, and returning true
            // lets ItemTouchHelper treat the dragged view as moved.
            adapter.submitList(updatedItems)
            return true
        }
        return false
    }

    /**
     * getMovementFlags grants no swipe directions, so there is nothing to handle here.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Only the start of a drag is handled here; clearView undoes these changes when the drag
        // ends.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            val firstPosition = layoutManager.firstVisiblePosition
            val lastPosition = layoutManager.lastVisiblePosition
            // Only cells laid out between the first and last visible positions are changed;
            // off-screen holders keep their state.
            val currentVH = (firstPosition..lastPosition)
                .mapNotNull { layoutManager.findViewByPosition(it) }
                .map { recyclerView!!.getChildViewHolder(it) }

            val photoViews = currentVH.filterIsInstance<PhotoItemViewHolder>()
            photoViews.forEach { holder ->
                val isHandlingHolder = holder == viewHolder

                TransitionManager.beginDelayedTransition(holder.root)
                holder.badgeView.visibility = View.INVISIBLE

                // The flag records that this holder's button was showing, so clearView restores
                // the button only where it was visible before.
                if (holder.deleteButton.isVisible()) {
                    holder.canRemoveIconVisible = true
                    holder.deleteButtonVisibleState(false)
                }

                // The picked cell loses its foreground and is disabled, then fades to 0.7 alpha
                // and grows to 1.1 scale.
                if (isHandlingHolder) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.itemView.foreground = null
                    }
                    holder.itemView.isEnabled = false
                    holder.itemView.animAlpha(1f, 0.7f)
                    holder.itemView.scaleAnim(1.1f)
                }
            }
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        val firstPosition = layoutManager.firstVisiblePosition
        val lastPosition = layoutManager.lastVisiblePosition
        val currentVH = (firstPosition..lastPosition)
            .mapNotNull { layoutManager.findViewByPosition(it) }
            .map { runCatching { recyclerView.getChildViewHolder(it) }.getOrNull() }

        val photoViews = currentVH.filterIsInstance<PhotoItemViewHolder>()
        photoViews.forEach { holder ->
            val isHandlingHolder = holder == viewHolder
            if (isHandlingHolder) {
                holder.itemView.animAlpha(0.7f, 1f)
                holder.itemView.scaleAnim(1f)
            }

            // Each visible photo gets its own transition and listener, which re-enable the cell
            // and restore its foreground when the animation ends.
            val transition = AutoTransition().apply {
                addListener(StopDraggingTransitionListener(holder))
            }
            val root = holder.root
            TransitionManager.beginDelayedTransition(root, transition)
            holder.badgeView.visibility = View.VISIBLE

            if (holder.canRemoveIconVisible) {
                holder.deleteButtonVisibleState(true)
                holder.canRemoveIconVisible = false
            }
        }
        // Reports the dragged holder's final adapter position, which may be NO_POSITION (-1) if
        // the holder is no longer bound.
        doneAction.invoke(viewHolder.bindingAdapterPosition)
    }
}
