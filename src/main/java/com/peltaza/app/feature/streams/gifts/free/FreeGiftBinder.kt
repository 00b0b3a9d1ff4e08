/*
 * Shows a free-gift icon in a stream fragment, choosing the cheapest gift the stream owner's level
 * unlocks and loading its animation. Construction inflates the stub, wires the click listener and
 * calls show(), which subscribes giftObserver to the flattened gift list; the observer picks or
 * drops the gift. hide() clears shouldBeShown, unsubscribes and hides the view, and
 * showIfAvailable() picks between the two from a saved preference. A click opens the gift section
 * and, after a pause, the info sheet.
 */
package com.peltaza.app.feature.streams.gifts.free

import android.view.View
import android.view.ViewStub
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import com.airbnb.lottie.LottieAnimationView
import com.peltaza.app.R
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.feature.streams.streamGiftsViewModel
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.gifts.ui.GiftsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FreeGiftBinder(val fragment: Fragment) {
    val giftsViewModel: GiftsViewModel by fragment.streamGiftsViewModel()

    /**
     * requireView() throws if the fragment has no view yet, so the binder must be built after the
     * view exists.
     */
    private val viewStub =
        fragment.requireView().findViewById<ViewStub>(R.id.streamGiftFreeStub)

    /**
     * Live data with only list of gifts
     */
    private val allGiftsLiveData = giftsViewModel.repository.allStreamGifts.asLiveData().map {
        // Flattens the repository's groups into one list of gifts.
        it.flatMap { itt -> itt.gifts }
    }

    private var animatedGiftView: LottieAnimationView? = null
    /**
     * Cancelling this job cancels any pending delayed info-sheet launch.
     */
    internal val jobForWaitDialog = SupervisorJob()
    /**
     * The gift currently offered; null until one qualifies, and reset when it leaves the list.
     */
    private var freeGift: StreamGift? = null
    /**
     * Set false by hide(), making the observer ignore updates.
     */
    private var shouldBeShown = true

    /**
     * Read once when the binder is built.
     */
    private val ownerStreamLevel = giftsViewModel.ownerUserStreamLevel

    // normal observer of gift list
    val giftObserver = Observer<List<StreamGift>> { gifts ->
        if (!shouldBeShown) {
            return@Observer
        }

        // E.g. owner level 3 keeps gifts of levels 1 to 3 and drops level 4.
        val giftsForStreamLevel =
            gifts.filter { it.level <= ownerStreamLevel }

        // contains() compares by equals(), so an updated copy that is not equal counts as gone.
        if (freeGift != null && !giftsForStreamLevel.contains(freeGift)) {
            // gift is no longer valid
            freeGift = null
            animatedGiftView?.setImageAssetDelegate(null)
        }

        if (freeGift == null && giftsForStreamLevel.isNotEmpty()) {
            // sortedBy is stable, so with prices 50, 10, 10 the first 10-priced gift in list order
            // wins.
            freeGift = giftsForStreamLevel.sortedBy { it.price }.first()
            animatedGiftView?.setAnimationFromUrl(freeGift?.animation)
            shouldBeShown = true
            show()
        }
    }

    fun show() {
        // LiveData sends its latest list as soon as the fragment is active.
        allGiftsLiveData.observe(fragment, giftObserver)
        // Once inflated, a ViewStub passes visibility changes on to the inflated view.
        viewStub.visibility = View.VISIBLE
    }

    fun hide() {
        shouldBeShown = false
        // Removes every observer this live data holds for the fragment as owner.
        allGiftsLiveData.removeObservers(fragment)
        animatedGiftView?.cancelAnimation()
        viewStub.visibility = View.GONE
    }

    fun showIfAvailable() {
        // When the preference is true the icon is hidden; otherwise it is shown.
        if (StreamPrefs.sharedPreferences.getBoolean("streamGiftBar", false)) {
            hide()
        } else {
            shouldBeShown = true
            show()
        }
    }

    init {
        // A ViewStub can be inflated only once, so one binder per stub.
        val view = viewStub.inflate()
        animatedGiftView = view.findViewById(R.id.streamGiftFreeIcon)

        val onClickListener = View.OnClickListener {
            giftsViewModel.openGiftSection()
            // show the info sheet after a pause, only while the fragment is still started
            CoroutineScope(Dispatchers.Main + jobForWaitDialog).launch {
                delay(5500)
                // After 5500 ms the sheet is skipped if the fragment has dropped below STARTED.
                if (fragment.lifecycle.currentState >= Lifecycle.State.STARTED) {
                    FreeGiftInfoBottomSheet().show(fragment.childFragmentManager, "freeGiftInfo")
                }
            }
        }

        view.findViewById<View>(R.id.streamGiftFreeBtn).setOnClickListener(onClickListener)
        animatedGiftView?.setOnClickListener(onClickListener)

        // Called last so the observer runs only after the icon view is found.
        show()
    }
}
