/*
 * Builds the LiveData observers that several screens attach, each turning an emitted value into
 * one UI action: launching a coroutine, opening a deep link or fragment, toggling views, or
 * showing a gift. The functions return a fresh Observer per call, and each extension property with
 * get() builds a new Observer on every read. So a caller that later calls removeObserver must keep
 * the instance it passed to observe.
 */
package com.peltaza.app.finder

import android.content.res.ColorStateList
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.badge.entity.Badge
import com.peltaza.app.badge.widget.BadgesGroupView
import com.peltaza.app.counters.CountersResponse
import com.peltaza.app.experienceV2.ui.all.AllExperiencePageFragment
import com.peltaza.app.feature.streams.LiveStreamActivity
import com.peltaza.app.feature.streams.Navigation
import com.peltaza.app.feature.streams.fragments.streamer.BaseStreamHostFragment
import com.peltaza.app.feature.streams.fragments.streamer.ViewersWithGiftsDialogFragment
import com.peltaza.app.feature.streams.fragments.viewer.ViewerStatisticFragment
import com.peltaza.app.feed.ui.tab.FeedTabUiState
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.ui.FullscreenGiftBinder
import com.peltaza.app.presentation.ui.activities.FillingActivity
import com.peltaza.app.regflow.constructor.ui.RegflowActivity
import com.peltaza.app.regflow.constructor.ui.fragment.FiltersFinalFragment
import com.peltaza.app.regflow.constructor.ui.vm.RegflowViewModel.FragmentUiEvent
import com.peltaza.app.stream.components.contest.StreamContestUiState
import com.peltaza.app.stream.components.contest.StreamsContestBottomSheet
import com.peltaza.app.ui.gone
import com.peltaza.app.videotab.DiscoveryTabFragment
import com.peltaza.app.videotab.FragmentEvent
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Each counters emission starts its own coroutine in viewModelScope, so handling is tied to the
 * view model's lifetime, not to the observer's owner. Back-to-back emissions can run
 * handleCounters concurrently.
 */
fun observeFunnel(viewModel: FinderViewModel): Observer<CountersResponse> {
    return Observer { counterResponse ->
        viewModel.viewModelScope.launch {
            handleCounters(counterResponse, viewModel)
        }
    }
}

/**
 * Only DeeplinkAction triggers navigation; null and every other FeedTabUiState are ignored.
 */
internal val AllExperiencePageFragment.openUrlObserver: Observer<FeedTabUiState?>
    get() = Observer { feedTabUiState ->
        when (feedTabUiState) {
            is FeedTabUiState.DeeplinkAction -> {
                navigation.openDeepLink(activity, Uri.parse(feedTabUiState.deeplink))
            }
            else -> {}
        }
    }

/**
 * Relays each received gift into this MediatorLiveData by setting its value. LiveData delivers to
 * observers on the main thread, which setValue requires.
 */
fun MediatorLiveData<ReceivedGift>.receivedGiftsObserver(): Observer<ReceivedGift> {
    return Observer {
        this.value = it
    }
}

/**
 * Keeps the action bar and transBackground in opposite states: true shows the bar and hides the
 * background, false does the reverse. INVISIBLE keeps their layout space, so nothing shifts.
 */
internal fun onInterruptionStateChangeObserver(fragment: BaseStreamHostFragment): Observer<Boolean> {
    return Observer { visible ->
        fragment.actionbarContainer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        fragment.transBackground.visibility = if (visible) View.INVISIBLE else View.VISIBLE
    }
}

internal val ViewersWithGiftsDialogFragment.navigationObserver: Observer<Navigation?>
    get() = Observer { navigation ->
        if (navigation is Navigation.ShowBoostScreen) {
            // Allowing state loss lets the dismiss go through even after the host has saved its
            // state.
            dismissAllowingStateLoss()
        }
    }

internal val ViewerStatisticFragment.onFullScreenGiftObserver: Observer<ReceivedGift>
    get() = Observer { gift ->
        activity?.let { FullscreenGiftBinder.showFullScreenGift(it, gift, hasEnergy = true, isCoupleMode = false) }
    }

/**
 * Changes only the button's look and label, never its clickability. true gives accent tint, "next"
 * text and white text; false gives grey_4 tint, "skip" text and black text.
 */
internal fun FillingActivity.bindTextEnabled(): Observer<Boolean> {
    return Observer { isEnable ->
        if (isEnable) {
            btnNext.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_accent))
            btnNext.text = this.getString(R.string.next)
            btnNext.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            btnNext.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.grey_4))
            btnNext.text = this.getString(R.string.skip)
            btnNext.setTextColor(ContextCompat.getColor(this, R.color.black))
        }
    }
}

internal val BadgesGroupView.onBadgesUpdateObserver: Observer<List<Badge>>
    get() = Observer { list: List<Badge> ->
        show(list as MutableList<Badge>?)
    }

/**
 * Handles three event kinds, opening a fragment, going back and opening a needed screen, and
 * ignores null and all others. OnBack pops only while more than one entry is stacked, so the first
 * regflow fragment is never popped away.
 */
internal fun RegflowActivity.onUIEventObserver(): Observer<FragmentUiEvent?> {
    return Observer { event ->
        when (event) {
            is FragmentUiEvent.OpenFragment -> event.fragment?.let {
                Timber.i("current fragment is $it")

                // The final filters step hides the progress bar before it is shown.
                if (it is FiltersFinalFragment) {
                    progressBar.gone()
                }
                // Replaces the container's content, tags it by simple class name and adds it to
                // the back stack, so OnBack can return to the previous step.
                supportFragmentManager.beginTransaction()
                    .setReorderingAllowed(true)
                    .replace(
                        R.id.regflow_fragment_container,
                        it,
                        it.javaClass.simpleName
                    )
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            }

            is FragmentUiEvent.OnBack -> if (supportFragmentManager.backStackEntryCount > 1) supportFragmentManager.popBackStack()

            is FragmentUiEvent.OpenNeedScreen -> lifecycleScope.launch {
                // Runs in lifecycleScope, so unfinished handling is cancelled when the activity is
                // destroyed.
                handleUIEvent(event)
            }

            else -> {}
        }
    }
}

internal val StreamsContestBottomSheet.contestUiStateObserver: Observer<StreamContestUiState?>
    get() = Observer { event -> updateUi(event) }

internal fun DiscoveryTabFragment.observeFragmentEvent(): Observer<FragmentEvent?> {
    return Observer { event: FragmentEvent? ->
        val pager = view?.findViewById(R.id.viewpager) as ViewPager2?

        when(event) {
            FragmentEvent.GoLive -> {
                // Without a fragment view, a new View on the fragment's context stands in as the
                // parent. The stream starts only while an activity is attached.
                val parentView = view ?: View(context)
                activity?.let {
                    LiveStreamActivity.startNewStream(it, parentView, viewModel.tabBridge.getLiveStreamCloseCallback(it))
                }
            }
            // tabBridge builds a new fragment on each event.
            FragmentEvent.RecordStory -> openFragment(viewModel.tabBridge.createRecordStoryFragment())
            FragmentEvent.OpenLeaderBoard -> openFragment(viewModel.tabBridge.createStreamsLeaderBoardFragment())
            else -> {}
        }
    }
}
