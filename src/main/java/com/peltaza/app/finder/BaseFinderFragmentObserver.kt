/*
 * Holds the LiveData observers that turn view-model state into UI changes for several screens: the
 * finder filters button, photo uploads, stream beautifier settings, the viewers and gifts tabs of
 * a stream, gift bundle purchases, the filling activity, dialog events, the profile experience
 * block, recommended profiles and the discovery tabs. Each nested class keeps a reference to the
 * fragment, activity, view model or handler it drives and does its work in onChanged. Two of them
 * forward rather than act: BeautifierSettingsObserver builds a new beautifier observer for every
 * change, and DialogEvents delegates to DialogEventsObserver. EditPhotosEvents is the one that
 * changes shared repository state: the progress map, the notifier and the handled tags of upload
 * states.
 */
package com.peltaza.app.finder

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.peltaza.app.R
import com.peltaza.app.ads.AdNativeScreen
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.IO
import com.peltaza.app.dialog.ui.DialogViewModel
import com.peltaza.app.dialog.ui.MessagesOptionsBottomSheetDialog
import com.peltaza.app.editprofile.photos.EditPhotosViewModel
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceEntity
import com.peltaza.app.fastanswer.ui.FastAnswerFragment
import com.peltaza.app.feature.streams.beautifiers.BeautifierSettings
import com.peltaza.app.feature.streams.entity.StreamInfo
import com.peltaza.app.feature.streams.fragments.streamer.BaseStreamHostFragment
import com.peltaza.app.feature.streams.fragments.streamer.ViewersListFragment
import com.peltaza.app.feature.streams.fragments.streamer.ViewersWithGiftsDialogFragment
import com.peltaza.app.feature.streams.fragments.streamer.ViewersWithGiftsTabView
import com.peltaza.app.feature.streams.gifts.fragment.GiftsListFragment
import com.peltaza.app.filling.ui.FillingViewModel
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.peltaza.app.gifts.ui.BundlesObserveHandler
import com.peltaza.app.gifts.ui.BundlesState
import com.peltaza.app.navigation.MainNavigationEvents
import com.peltaza.app.presentation.ui.activities.FillingActivity
import com.peltaza.app.presentation.ui.fragments.dialog.DialogV2Fragment
import com.peltaza.app.presentation.ui.fragments.dialog.DialogEventsObserver
import com.peltaza.app.presentation.ui.fragments.matchexpire.ui.ExpiredMatchesFragment
import com.peltaza.app.presentation.ui.fragments.profile.education.UserSpecialityFragment
import com.peltaza.app.presentation.ui.routing.MainRouter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.views.widgets.FinderFiltersButtonView
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.provider.video.BeautyOptions
import com.peltaza.app.recommended_profile.ui.RecommendedProfilesFragment
import com.peltaza.app.recommended_profile.ui.RecommendedProfilesViewModel
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.videotab.DiscoveryTabFragment
import com.peltaza.app.videotab.VideoTabPagerAdapter
import com.peltaza.app.videotab.data.DiscoveryTab
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Has no state or members of its own and only serves as a namespace for the nested observer
 * classes.
 */
class BaseFinderFragmentObserver {

    /**
     * Finder Tab
     */
    class FinderFiltersButtonObserver(private val filtersButton: FinderFiltersButtonView) :
        Observer<FinderViewModel.FinderFiltersState> {

        /**
         * An Empty state hides the dot but still shows the tooltip. Updated shows both the dot and
         * the tooltip. Active shows only the dot, and Default hides it with no tooltip. Any other
         * state leaves the button unchanged.
         */
        override fun onChanged(t: FinderViewModel.FinderFiltersState) {
            filtersButton.also {
                when (t) {
                    is FinderViewModel.FinderFiltersState.Empty -> {
                        it.activeIndicator.gone()
                        it.showUpdatedFiltersTooltip()
                    }

                    is FinderViewModel.FinderFiltersState.Active -> {
                        it.activeIndicator.visible()
                    }

                    is FinderViewModel.FinderFiltersState.Updated -> {
                        it.activeIndicator.visible()
                        it.showUpdatedFiltersTooltip()
                    }

                    is FinderViewModel.FinderFiltersState.Default -> {
                        it.activeIndicator.gone()
                    }
                    else -> {}
                }
            }
        }
    }
    /**
     * Finder Tab
     */

    /**
     * Edit photos fragment
     */
    class EditPhotosEvents(private val viewModel: EditPhotosViewModel) : Observer<GalleryUploadPhotosState> {
        override fun onChanged(state: GalleryUploadPhotosState) {
            val isUploadFinish = state is GalleryUploadPhotosState.OnUploadFinish
            // The user refresh runs for every OnUploadFinish before the handled check, so it also
            // runs when the owner repository has already processed that finish.
            if (isUploadFinish) {
                viewModel.bridge.updateUser()
            }
            val repository = viewModel.repositoryOwner
            Timber.d("onUploadState() called with: state = $state")
            when {
                // trySend does not suspend, so if the channel cannot accept the state right away,
                // it is dropped instead of waiting.
                state is GalleryUploadPhotosState.OnPrepareLoading ->
                    repository.preUploadChannel.trySend(state)
                isUploadFinish -> {
                    // This cast cannot fail, because isUploadFinish has already proved the type.
                    val uploadState = state as GalleryUploadPhotosState.OnUploadFinish
                    // Each finished upload is handled only once by the owner photos repository
                    if (!uploadState.isHandled("OwnerPhotos")) {
                        // The tag is added before the work is launched, so if the same state
                        // object is delivered again, the repository work is skipped.
                        uploadState.handledTags.add("OwnerPhotos")
                        // onUploadStateWork runs on IO in the repository's own scope, so it may
                        // finish after the progress entry below has already been cleared.
                        repository.scope.launch(IO) {
                            repository.onUploadStateWork(state)
                        }
                        // This stores null for the photo id instead of removing the key.
                        repository.photosProgressHolder[uploadState.photoId] = null
                    }
                }
                state is GalleryUploadPhotosState.OnUploadProgress -> {
                    // Progress is kept per photo id. Setting the notifier to true prompts whatever
                    // watches it to redraw.
                    repository.photosProgressHolder[state.photoId] = state.progress
                    repository.notifier.value = true
                }
                state is GalleryUploadPhotosState.OnUploadFailed ->
                    repository.notifyRemove(state.photoId)
                state is GalleryUploadPhotosState.OnCursorLoadFailed -> Unit
                else -> Unit
            }
        }
    }
    /**
     * Edit photos fragment
     */

    /**
     * Stream Host fragment
     */
    class BeautifierSettingsObserver(private val fragment: BaseStreamHostFragment) : Observer<BeautifierSettings> {

        /**
         * A new beautifier observer is built on every change, so it carries no state from one
         * change to the next.
         */
        override fun onChanged(settings: BeautifierSettings) =
            com.peltaza.app.feature.streams.beautifiers.BeautifierSettingsObserver(fragment).onChanged(settings)
    }
    /**
     * Stream Host fragment
     */

    /*
     * Viewers With Gifts fragment
     * */
    class ViewersWithGifts(private val fragment: ViewersWithGiftsDialogFragment) : Observer<StreamInfo.Statistic> {
        /**
         * Both tab titles are refreshed from the same statistic, the viewers tab first and then
         * the gifts tab.
         */
        override fun onChanged(streamInfo: StreamInfo.Statistic) {
            fragment.let {
                it.processViewersTab(streamInfo)
                it.processGiftTab(streamInfo)
            }
        }

        private fun ViewersWithGiftsDialogFragment.processViewersTab(streamInfo: StreamInfo.Statistic) {
            // The tab is updated only when the adapter holds a ViewersListFragment. getTabAt
            // returns null for a position with no tab, and a custom view of another type is
            // skipped, so in both cases nothing happens.
            if (viewPagerAdapter.fragments.any { it is ViewersListFragment }) {
                val tabPosition = viewPagerAdapter.viewersPosition()
                val customView = tabLayout.getTabAt(tabPosition)?.customView
                if (customView is ViewersWithGiftsTabView) {
                    val viewerTabTitle = getViewersTabName(streamInfo.viewers)
                    Timber.d("processViewersTab() called with: streamInfo = $viewerTabTitle")
                    customView.updateTabName(viewerTabTitle)
                    customView.setTrackKey("viewers")
                }
            }
        }

        /**
         * This mirrors processViewersTab for the gifts tab. It needs a GiftsListFragment in the
         * adapter, takes its title from the gift count and sets the "gifts" track key.
         */
        private fun ViewersWithGiftsDialogFragment.processGiftTab(streamInfo: StreamInfo.Statistic) {
            if (viewPagerAdapter.fragments.any { it is GiftsListFragment }) {
                val tabPosition = viewPagerAdapter.giftsPosition()
                val customView = tabLayout.getTabAt(tabPosition)?.customView
                if (customView is ViewersWithGiftsTabView) {
                    val giftsTabTitle = getGiftsTabName(streamInfo.gifts)
                    customView.updateTabName(giftsTabTitle)
                    customView.setTrackKey("gifts")
                }
            }
        }
    }
    /**
     * Viewers With Gifts fragment
     */

    /*
     * Bundles observe
     * */
    class GiftBundlesObserver(private val handler: BundlesObserveHandler)
        : Observer<BundlesState> {

        override fun onChanged(state: BundlesState) {
            // Only MakePurchase triggers any work. The gifts bridge is bound to the activity
            // before the purchase coroutine starts. Because the coroutine runs in the activity's
            // lifecycleScope, it is cancelled if the activity is destroyed.
            if (state is BundlesState.MakePurchase) {
                state.also {
                    val bridge = handler.giftsViewModel.bridge
                    bridge.bindActivity(handler.activity)
                    handler.activity.lifecycleScope.launch {
                        handler.tryToBuy(it.bundle, it.source, bridge)
                    }
                }
            }
        }

    }
    /**
     * Bundles observe
     */

    /*
     * Filling activity
     * */
    class FillingActivityObserver(private val fillingActivity: FillingActivity) : Observer<FillingViewModel.Navigation> {

        override fun onChanged(navigation: FillingViewModel.Navigation) {
            when (navigation) {
                FillingViewModel.Navigation.Close -> {
                    // Close returns RESULT_FINISH with an empty Intent before finishing, so the
                    // caller receives that code instead of a default result.
                    fillingActivity.setResult(RESULT_FINISH, Intent())
                    fillingActivity.finish()
                }
                is FillingViewModel.Navigation.Loading -> {
                    // Loading only shows the loader. Error is the only branch here that hides it
                    // again.
                    fillingActivity.progressLoader.visible()
                }
                is FillingViewModel.Navigation.Error -> {
                    fillingActivity.progressLoader.gone()
                    Toast.makeText(fillingActivity, R.string.general_error, Toast.LENGTH_SHORT).show()
                }
                is FillingViewModel.Navigation.OpenModal -> {
                    val events = navigation
                    val fillingItems = events.field
                    val doAction = events.doAction
                    val localSelectedId = events.localSelectedId
                    // The opened UserSpecialityFragment receives the items and, when there is one,
                    // the current selection. When it closes, the callback passes a value and an id
                    // back to the view model's doAction.
                    fillingActivity.openFragment(UserSpecialityFragment().apply {
                        arguments = Bundle().apply {
                            // -1 means nothing is selected yet
                            if (localSelectedId != -1) {
                                // For example, a localSelectedId of 3 is stored under
                                // LOCAL_SELECTION, while -1 leaves that key out of the Bundle.
                                putInt(LOCAL_SELECTION, localSelectedId)
                            }
                            putParcelable(ITEMS, fillingItems)
                        }
                        onFragmentClosed = OpenModalCallback(doAction)
                    })
                }
                else -> {

                }
            }
        }

        /**
         * Implements the (String, Int) -> Unit function type, so it can be assigned to
         * onFragmentClosed. It passes both arguments unchanged to the wrapped action.
         */
        internal class OpenModalCallback(private val action: (String, Int) -> Unit) : (String, Int) -> Unit {
            override fun invoke(value: String, id: Int) {
                action.invoke(value, id)
            }
        }

        private companion object {
            /**
             * RESULT_FINISH is the result code sent on Close. LOCAL_SELECTION and ITEMS are the
             * Bundle keys for the modal fragment's arguments.
             */
            const val RESULT_FINISH = 42
            const val LOCAL_SELECTION = "arg.local_selection"
            const val ITEMS = "arg.items"
        }
    }
    /**
     * Filling activity
     */

    /** The messages tab's events: DialogEventsObserver (dialog), written from this case. */
    class DialogEvents(dialogFragment: DialogV2Fragment) : Observer<DialogViewModel.UiEvents> by DialogEventsObserver(dialogFragment)

    class ProfileFragmentShowExperienceEvent(private val fragment: ProfileFragment) : Observer<ProfileExperienceEntity?> {

        override fun onChanged(data: ProfileExperienceEntity?) {
            // Null data is ignored, and the container is not hidden. The profile navigation is
            // attached to the fragment before the Compose content is set. If the fragment has no
            // view, the attach still happens but nothing is shown.
            if (data != null) {
                fragment.profileExperienceViewModel.profileNavigation.attachFragment(fragment)
                val container = fragment.view?.findViewById<ComposeView>(R.id.experienceComposeContainer)
                container?.visible()
                container?.setContent {
                    ProfileFragmentShowExperience(data, fragment)
                }
            }
        }
    }

    class RecommendedProfilesEvents(private val fragment: RecommendedProfilesFragment) : Observer<RecommendedProfilesViewModel.Navigation> {

        override fun onChanged(navigation: RecommendedProfilesViewModel.Navigation?) {
            when (navigation) {
                is RecommendedProfilesViewModel.Navigation.OpenPromo -> {
                    // OpenPromo works only while the fragment is attached to an activity.
                    // Otherwise the event is dropped. A null navigation or any other value falls
                    // through to Unit.
                    fragment.activity?.also { activity ->
                        fragment.viewModel.bridge.openPromo(
                            activity,
                            navigation.purchaseContext,
                            navigation.pageViewContext,
                            navigation.promo,
                            navigation.onSuccessPurchase
                        )
                    }
                }
                RecommendedProfilesViewModel.Navigation.CloseFragment -> fragment.closeFragment()
                else -> Unit
            }
        }
    }

    class DiscoveryTabListObserver(private val fragment: DiscoveryTabFragment) : Observer<List<DiscoveryTab>> {

        /**
         * Builds the discovery pager from the tab list. If the pager view or the activity's class
         * loader is missing, it reports an empty error message and builds nothing.
         */
        override fun onChanged(tabs: List<DiscoveryTab>) {
            val tabLayout: TabLayout? = fragment.view?.findViewById(R.id.tabs)
            val viewpager: ViewPager2? = fragment.view?.findViewById(R.id.viewpager)
            val title: TextView? = fragment.view?.findViewById(R.id.tvTitle)
            val loader = fragment.activity?.classLoader

            if (viewpager == null || loader == null) {
                fragment.handleErrorMessage("")
            } else {
                // The title work is launched in the fragment's lifecycleScope. It may finish after
                // the pager below has been set up.
                fragment.lifecycleScope.launch {
                    title?.createUiWork(fragment)
                }
                // Each fragment is created from its class name through the child fragment factory,
                // in list order, so page i shows the fragment for tabs[i].
                val fragmentList = tabs.mapTo(mutableListOf()) {
                    fragment.childFragmentManager.fragmentFactory.instantiate(loader, it.fragmentName)
                }
                // A single tab needs no tab strip
                if (fragmentList.size <= 1) {
                    // For example, lists of 0 or 1 tabs hide the strip, and 2 or more keep it
                    // visible.
                    tabLayout?.gone()
                }
                val fragmentStateAdapter = VideoTabPagerAdapter(fragment, fragmentList)
                viewpager.adapter = fragmentStateAdapter
                // The viewpager's tag holds the same tab list that the pages were built from.
                viewpager.tag = tabs
                tabLayout?.let {
                    tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

                        override fun onTabSelected(tab: TabLayout.Tab) {
                            // When a tab is selected, its text is copied into the tab view's
                            // content description.
                            tab.view.contentDescription = tab.text.toString()
                        }

                        override fun onTabReselected(tab: TabLayout.Tab?) = Unit
                    })
                }

                viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // Each selected page index is passed to updateVideoTabFab.
                        fragment.updateVideoTabFab(position)
                    }
                })

                // The pager is set to page 0 before the mediator attaches, so the strip opens on
                // the first tab.
                viewpager.setCurrentItem(0)

                tabLayout?.let {
                    // Passing true as autoRefresh makes the mediator rebuild the tabs when the
                    // adapter's data changes. Each tab is then labelled by TabConfigureCallback.
                    val tabLayoutMediator = TabLayoutMediator(tabLayout, viewpager, true, TabConfigureCallback(tabs))
                    tabLayoutMediator.attach()
                }
            }
        }

        private class TabConfigureCallback(private val list: List<DiscoveryTab>) : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                // The lookup matches DiscoveryTab.position rather than the list index. For
                // example, with a list ordered by positions [1, 0], tab 0 takes the second entry.
                // A position with no matching entry leaves that tab without text or icon.
                list.firstOrNull { it.position == position }
                    ?.let {
                        tab.text = it.tab.name
                        tab.icon = ContextCompat.getDrawable(tab.view.context, it.tab.iconRes)
                        tab.contentDescription = it.tab.name
                        tab.view.contentDescription = it.tab.name
                    }
            }
        }

    }
}
