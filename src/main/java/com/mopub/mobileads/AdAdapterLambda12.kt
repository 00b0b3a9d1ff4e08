/*
 * Bundles seven deferred actions in one Runnable keyed by classId: each constructor fixes the id
 * and two captured objects, and run() casts them back and acts. The actions report a completed
 * rewarded ad, restore a grid layout's saved scroll state, mark preselected list items, clear
 * focus before key handling, load a picked photo, forward a video format and take a memory
 * reading. first is nullable only in the selection case, where a null model makes run() return
 * early. Every cast depends on the constructor pairing.
 */
package com.mopub.mobileads

import android.os.Handler
import android.os.Looper

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.data.model.pojo.utility.TakenPhoto
import com.peltaza.app.dialog.ui.featured.FeaturedProfilesFragment
import com.peltaza.app.filling.data.model.EnumFillingModel
import com.peltaza.app.filling.ui.FillingViewModel
import com.peltaza.app.filling.ui.fragment.FillingListFragment
import com.peltaza.app.presentation.ui.fragments.me.filling.snapchat.FillingSnapChatFragment
import com.peltaza.app.presentation.ui.utils.media.photo.TakePhotoHelper
import com.peltaza.app.ui.widget.FocusChangableEditText
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.firebase.perf.session.gauges.MemoryGaugeCollector
import com.google.firebase.perf.util.Timer
import com.mopub.common.MoPubReward

// Runs one of several captured actions, selected by classId.
class AdAdapterLambda12 private constructor(
    val classId: Int,
    val first: Any?,
    val second: Any
) : Runnable {

    constructor(manager: GridLayoutManager, fragment: FeaturedProfilesFragment) : this(1, manager, fragment)

    constructor(model: EnumFillingModel?, fragment: FillingListFragment) : this(2, model, fragment)

    constructor(helper: TakePhotoHelper, s: String) : this(4, helper, s)

    constructor(text: FocusChangableEditText, fragment: FillingSnapChatFragment) : this(3, text, fragment)

    constructor(dispatcher: VideoRendererEventListener.EventDispatcher, format: Format) : this(5, dispatcher, format)

    constructor(collector: MemoryGaugeCollector, timer: Timer) : this(6, collector, timer)

    constructor(adapter: AdAdapter, reward: MoPubReward) : this(0, adapter, reward)

    override fun run() {
        when (classId) {
            // Forwards the reward to the adapter's interaction listener, and does nothing when no
            // listener is set.
            0 -> {
                (first as AdAdapter).mInteractionListener?.onAdComplete(second as MoPubReward)
            }
            1 -> {
                first as GridLayoutManager
                val layoutMangerState = (second as FeaturedProfilesFragment).layoutMangerState
                // Only a LinearLayoutManager.SavedState is applied; any other saved state, or
                // null, leaves the manager untouched and skips the relayout.
                if (layoutMangerState is LinearLayoutManager.SavedState) {
                    first.mPendingSavedState = layoutMangerState
                    // A pending scroll position takes precedence, so the saved anchor is cleared
                    // to keep the restored state from overriding that position.
                    if (first.mPendingScrollPosition != RecyclerView.NO_POSITION) {
                        first.mPendingSavedState!!.mAnchorPosition = RecyclerView.NO_POSITION
                    }
                    // The new pending state is applied in the next layout pass.
                    first.requestLayout()
                }
            }
            2 -> {
                first as EnumFillingModel?
                val fragment = second as FillingListFragment
                // A null model, or a model without selected values, returns before any selection
                // change or notify.
                val values = first?.selectedValue ?: return

                with(fragment.fillingListAdapter) {
                    // Ids without a matching Selectable item are skipped. For example, values [3,
                    // 7] found at positions 2 and 5 both go into selectedItems, and in
                    // single-select mode lastItemPosition ends at 5, the last match.
                    for (id in values) {
                        val position = currentList
                            .indexOfFirst { item ->
                                (item as? FillingViewModel.FillingListItem.Selectable)?.value?.let {
                                    it.id == id
                                } ?: false
                            }
                            .takeIf { it != RecyclerView.NO_POSITION } ?: continue

                        (currentList[position] as? FillingViewModel.FillingListItem.Selectable)
                            ?.value?.also {
                                selectedItems.put(position, it)

                                if (!multiSelect) {
                                    lastItemPosition = position
                                }
                            } ?: return
                    }
                    // A single full refresh after the loop covers every selection change made
                    // above.
                    notifyDataSetChanged()
                }
            }
            3 -> {
                first as FocusChangableEditText
                // Focus is cleared before the fragment subscribes to key events.
                first.clearFocus()
                (second as FillingSnapChatFragment).subscribeOnKeyEvents()
            }
            4 -> {
                first as TakePhotoHelper
                // Both outcomes are posted to the main looper, so this branch can run on a
                // background thread; a null file posts onPickPhotoFailed instead of building a
                // TakenPhoto.
                first.getFileFromUrl(second as String)?.also { file ->
                    val photo = TakenPhoto(file, second, first.getTempPhotoId(file), first.mSource)
                    Handler(Looper.getMainLooper()).post { first.onPickedPhotoLoaded(photo) }
                } ?: Handler(Looper.getMainLooper()).post { first.onPickPhotoFailed() }
            }
            5 -> {
                first as VideoRendererEventListener.EventDispatcher
                // The listener is called directly on whichever thread runs this Runnable.
                first.listener.onVideoInputFormatChanged(second as Format)
            }
            else -> {
                val memoryGaugeCollector = first as MemoryGaugeCollector
                val onDemandTimer = second as Timer
                // A null reading is dropped, so only successful memory samples are stored.
                val androidMemoryReading = memoryGaugeCollector.syncCollectMemoryMetric(onDemandTimer)
                if (androidMemoryReading != null)
                    memoryGaugeCollector.memoryMetricReadings.add(androidMemoryReading)
            }
        }
    }
}
