/*
 * Base fragment for the finder screens that turns card events from the adapter into view model
 * calls, tracking events and navigation. Most callbacks first send a tracking event through the
 * view model's track service and then post a state or navigation event, skip the current card, or
 * open another screen through the activity's Router. The three view models are shared with the
 * activity. The fragment, the adapter callbacks and the location child fragment all act on the
 * same FinderViewModel. finderRoot and logoBinder are set in onViewCreated, and subclasses must
 * assign volumeIcon before any video state or audio focus change reaches it.
 */
package com.peltaza.app.finder

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.whenResumed
import com.peltaza.app.R
import com.peltaza.app.badge.Badge
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.audio.AudioFocusHelper
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.navigation.deeplink.DeeplinkResponse
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.data.model.pojo.finder.userCard
import com.peltaza.app.data.model.pojo.user.toPhotoViewItem
import com.peltaza.app.experience.data.ExperienceRepository
import com.peltaza.app.finder.binder.FinderLogoViewsBinder
import com.peltaza.app.finder.entity.MediaCard
import com.peltaza.app.finder.filters.FinderFiltersViewModel
import com.peltaza.app.finder.fullscreen.FullScreenFinderFragment
import com.peltaza.app.finder.scrollablefinder.tutorial.FinderHelperWelcomeScreen
import com.peltaza.app.finder.scrollablefinder.tutorial.HelperWelcomeScreenData
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.instagram.InstagramImage
import com.peltaza.app.navigation.MainNavigationViewModel
import com.peltaza.app.navigation.helpers.onBadgeClick
import com.peltaza.app.navigation.helpers.selectTab
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.fragments.VideoSupportFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.profile.data.ProfileNavigation
import com.peltaza.app.profile.data.gifts.showAndSubscribeToGifts
import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem
import com.peltaza.app.profile.data.photo.photoview.PhotosViewActivity
import com.peltaza.app.profile.data.photo.photoview.PhotosViewIntentResolver
import com.peltaza.app.profileinterests.ui.ProfileInterestsFragment
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.dialogs.BottomSheetDialogWithBuilder
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.spring
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

/**
 * Implements the adapter listener, video support and location callback contracts at once, so the
 * finder adapter, the video player and FinderLocationFragment all call back into this one class.
 */
abstract class BaseFinderFragment : Fragment(), FinderAdapterEventListener, VideoSupportFragment,
    FinderLocationFragment.ParentLocationFragmentCallback {


    protected val promoFactory = PromoFactory()

    lateinit var finderRoot: ViewGroup
    lateinit var logoBinder: FinderLogoViewsBinder

    /**
     * sharedViewModel ties these view models to the host activity, so every fragment in that
     * activity that asks for them gets the same instances and the same card state.
     */
    val viewModel by sharedViewModel<FinderViewModel>()
    protected val filtersViewModel by sharedViewModel<FinderFiltersViewModel>()
    internal val navigationViewModel by sharedViewModel<MainNavigationViewModel>()

    private val experienceRepository by inject<ExperienceRepository>()

    /**
     * When true, onShowPhoto returns at once, so no tracking is sent and no photo viewer opens.
     */
    var lockShowPhoto = false
    /**
     * Created lazily because requireContext throws while detached, so the first audio focus call
     * must happen while the fragment is attached.
     */
    private val audioManager by lazy {
        AudioFocusHelper(
            requireContext(),
            false
        )
    }
    /**
     * Subclasses assign this; updateVolumeIcon and onVideoState read it, so touching it before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var volumeIcon: ImageView

    override fun backToTopCurrentCard() {
        // Position 0 asks the card list to focus its first item.
        viewModel.uiCardsStates.postValue(FinderViewModel.FinderCardsUIState.OnFocusCardInput(0))
    }


    /**
     * Losing focus only hides the keyboard for the anchor. Gaining focus posts the card position
     * and an optional offset so the list can scroll that card's input into view.
     */
    fun onFinderFocusInput(focus: Boolean, anchor: View?, position: Int, ofset: Int? = null) {
        if (!focus) {
            context?.closeKeyBoard(anchor)
        } else {
            viewModel.uiCardsStates.postValue(
                FinderViewModel.FinderCardsUIState.OnFocusCardInput(
                    position,
                    ofset
                )
            )
        }
    }


    override fun onDirectInputFocus(anchor: View?, focus: Boolean, position: Int) {
        // Direct message inputs pass an offset of 300, while answer inputs pass null and leave the
        // offset to whatever handles the state.
        onFinderFocusInput(focus, anchor, position, 300)
    }

    override fun onAnswerInputFocus(anchor: View?, focus: Boolean, position: Int) {
        onFinderFocusInput(focus, anchor, position, null)
    }

    override fun showGifts(senderId: Long) {
        // Nothing is tracked or shown when there is no current card user.
        val user: SimpleUser? = viewModel.getCurrentCardUserAsSimple()
        user?.let {

            viewModel.trackService.trackEvent(
                "click_send_gift_profile"
            ).enqueue(TrackingRequestCallback)

            showAndSubscribeToGifts(it, StreamGiftSource.FINDER, false)
        }

    }

    override fun onDirectMessage(message: String, iceBreakerId: Long?) {
        // The keyboard closes before the null check, so it is hidden even when there is no current
        // card and nothing is sent.
        context?.closeKeyBoard(view)
        val card = viewModel.getCurrentCard()?.userCard()
        card ?: return

        // An ice breaker send is tracked with the id as JSON plus a "profile" context. A plain
        // message is tracked with only the card id. Either way the same sendDirectMessage call
        // follows.
        if (iceBreakerId != null) {
            viewModel.trackService.trackEventAndCtx(
                "app_click_icebreaker_send",
                mapOf("ice_id" to iceBreakerId).toJson(),
                card.id,
                "profile"
            ).enqueue(TrackingRequestCallback)
        } else {
            viewModel.trackService.trackEvent(
                "app_click_message_send",
                card.id,
            )
                .enqueue(TrackingRequestCallback)
        }

        viewModel.sendDirectMessage(card, message)
    }

    override fun onInstagramPhotosClicked(
        card: UserCard,
        photos: List<PhotoViewItem.SimpleImage>,
        choosePosition: Int,
        imageView: View?
    ) {
        viewModel.analityc.trackService.trackEvent(
            "click_instapics_finder",
            mapOf("owner_id" to viewModel.getOwnerId(), "user_id" to card.id).toJson()
        ).enqueue(TrackingRequestCallback)
        // With no activity attached the viewer is not opened, but the click has already been
        // tracked. Request code 2551 and hideMore = true are passed as given.
        activity?.let {
            PhotosViewIntentResolver.openPhotoView(
                it,
                card.id, null, photos, hideMore = true, choosePosition,
                2551, PhotosViewActivity.Destionation.INSTAGRAM
            )
        }
    }

    override fun onActionClick(value: String) {
        // Values are matched against the companion constants plus the literal "reload". Any other
        // value does nothing.
        when (value) {
            "reload" -> viewModel.refresh()
            ACTION_ENABLE_BD -> {
                viewModel.trackClick("location_allow")
                showLocationRequest()
            }

            ACTION_RESET_FILTERS -> {
                viewModel.trackClick("emptyCard_reset")
                viewModel.resetFilters()
            }

            ACTION_RESET_FILTERS_EXTENDED -> {
                viewModel.trackClick("reset_filters_extended")
                viewModel.resetFilters()
            }

            ACTION_EXPAND_FILTERS_EXTENDED -> {
                viewModel.trackClick("expand_filters_extended")
                viewModel.navigationLiveEvent.postValue(FinderViewModel.FinderNavigation.OpenFilters)
            }

            ACTION_EXPAND -> {
                viewModel.trackClick("expand_area_extended")
                viewModel.increaseDistanceRange()
            }

            ACTION_SKIP_LOCATION -> {
                // The location skip is tracked with a "pageview_locationCard" context and then
                // drops the card exactly like ACTION_SKIP.
                viewModel.analityc.trackService.trackEventAndCtx("click_" + "location_notNow", "pageview_locationCard")
                    .enqueue(TrackingRequestCallback)
                viewModel.onSkipCard()
            }

            ACTION_SKIP -> {
                viewModel.onSkipCard()
            }

            ACTION_SELECT_INTERESTS -> {
                showChangeProfileInterests()
            }

            ACTION_ALLOW_LOCATION_ACCESS -> {
                viewModel.trackClick("location_permission_prompt_settings")

                // The intent is kept only if some activity resolves it. Otherwise intent stays
                // null and no settings screen is started.
                val intent = context?.let { context ->
                    val anotherAppSettingsIntent = Intent()
                    val uri = Uri.fromParts("package", context.packageName, null)
                    anotherAppSettingsIntent.action =
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    anotherAppSettingsIntent.data = uri
                    if (anotherAppSettingsIntent.resolveActivity(
                            context.packageManager
                        ) != null
                    ) {
                        anotherAppSettingsIntent
                    } else {
                        null
                    }
                }

                intent?.let { startActivityForResult(it, 27) }

                // once back from the system settings, reload the cards
                lifecycleScope.launch {
                    // whenResumed suspends until the fragment is resumed. The 300 ms delay gives
                    // the settings screen time to pause this fragment first. If it is still
                    // resumed when the delay ends, or no intent was started, the refresh runs at
                    // once.
                    delay(300)
                    whenResumed {
                        viewModel.refresh()
                    }
                }
            }

            ACTION_STORIES -> {
                (activity as? Router)?.selectTab(TabControl.VIDEOS)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode 35126 is acted on, whatever the request code, and it skips the current
        // card.
        if (resultCode == 35126) {
            viewModel.uiCardsStates.postValue(FinderViewModel.FinderCardsUIState.SkipCard())
        }
    }


    fun track(event: String, ctx : String? = null) {
        viewModel.trackService.trackEvent(event, ctx).enqueue(TrackingRequestCallback)
    }

    override fun onTrack(event: String, ctx: String?) {
        track(event, ctx)
    }

    override fun onTrackAndCtx(event: String, data: String?, senderId: Long?, ctx: String?) {
        viewModel.trackService.trackEventAndCtx(event, data, senderId, ctx)
            .enqueue(TrackingRequestCallback)
    }

    override fun onTrackAndSender(event: String, data: String?, senderId: Long?) {
        // A null sender is sent as -1L.
        viewModel.trackService.trackEvent(event, data, senderId ?: -1L)
            .enqueue(TrackingRequestCallback)
    }

    fun showLocationRequest() {
        // Added with a tag and no container, so it is looked up by type in closeLocationFragment
        // rather than through a view.
        childFragmentManager.beginTransaction()
            .apply {
                add(FinderLocationFragment(), "FinderLocationRequest")
                commit()
            }
    }

    override fun closeLocationFragment() {

        // Only the first FinderLocationFragment child is removed. If none is attached, only the
        // log line runs.
        val locationFragment =
            childFragmentManager.fragments.filterIsInstance<FinderLocationFragment>()
                .firstOrNull()

        Timber.d("closeLocationFragment() called $locationFragment")
        locationFragment?.let {
            // commitAllowingStateLoss lets the removal go through after state is saved. Any
            // exception thrown by the transaction is logged instead of propagated.
            runCatching {
                childFragmentManager.beginTransaction()
                    .remove(it)
                    .commitAllowingStateLoss()
            }.exceptionOrNull()?.let {
                AnalyticsLogger.logException(it)
            }
        }
    }

    /**
     * Requires the concrete fragment to be a FullScreenFinderFragment, since both branches cast
     * this. On play, the volume is 1 if focus was granted and 0 if not, and the icon follows. On
     * stop, the volume is muted before focus is abandoned.
     */
    fun changeAudioFocus(playing: Boolean) {
        if (playing) {
            val focusOn = audioManager.requestAudioFocus()
            (this as FullScreenFinderFragment).setVolume(if (focusOn) 1f else 0f)
            updateVolumeIcon(focusOn)
        } else {
            (this as FullScreenFinderFragment).setVolume(0f)
            updateVolumeIcon(false)
            audioManager.abandonAudioFocus()
        }
    }


    fun updateVolumeIcon(on: Boolean) {
        val id = if (on) R.drawable.ic_volume_on else R.drawable.ic_volume_off
        volumeIcon.setImageResource(id)
    }


    /**
     * Returns the current LiveData value, which is null until the photo limit has been published.
     */
    override fun getPhotoLimitationViewer(): OwnerUserEntity.PhotoLimitViewer? =
        viewModel.photoLimitObserver.photoLimitLiveData.value

    override fun loadInstaPhotosImmediatelly(): Boolean {
        return viewModel.preferencesHelper.getFunnelSettings().loadFinderInstaPhotosImmediately
    }

    override fun getInstagramGallery(userCard: UserCard): List<InstagramImage> {
        // With no cached gallery, a fetch starts and an empty list is returned. A caller sees
        // photos only on a later call, once instagramGalleryLiveData holds a value.
        val data = viewModel.instagramGalleryLiveData.value ?: kotlin.run {
            viewModel.fetchUserInstagramGallery(userCard)
            listOf<InstagramImage>()
        }

        return data
    }

    override fun attachFragmentToProfileNavigation(profileNavigation: ProfileNavigation) {
        profileNavigation.attachFragment(this)
    }

    override fun isBelongsToTab(tab: TabControl): Boolean {
        // True only for the finder tab and only while this fragment is visible.
        return tab == TabControl.FINDER && isVisible
    }

    override fun shouldMuteVolume(): Boolean {
        return viewModel.preferencesHelper.getFinderVolumeOn().not()
    }

    override fun onVideoState(playing: Boolean) {
        // The icon fades in while a video plays and out when it stops, animated by a spring on
        // alpha.
        val targetAlpha = if (playing) 1f else 0f
        volumeIcon.spring(DynamicAnimation.ALPHA).animateToFinalPosition(targetAlpha)
        if (playing) {
            // Tracking happens only on play, with the current card's user id or -1L when there is
            // no card.
            viewModel.analityc.trackService.trackEvent(
                "see_story_in_finder",
                viewModel.getCurrentCard()?.userCard()?.id ?: -1L
            ).enqueue(TrackingRequestCallback)
        }
        // When the finder volume preference is off, audio focus is never requested or abandoned,
        // so the video keeps whatever volume it has.
        if (viewModel.preferencesHelper.getFinderVolumeOn()) {
            changeAudioFocus(playing)
        }
    }


    override fun onDeepLink(deepLink: DeeplinkResponse, source: String?) {
        // The skip happens before the URI check, so a "skipPromoCard" source drops the card even
        // if the deep link has no URI.
        if (source == "skipPromoCard") viewModel.onSkipCard()
        val uri = deepLink.asUri() ?: return
        activity?.let { com.peltaza.app.navigation.helpers.DeepLinkStarter.startDeepLink(it, uri) }
    }

    override fun onMoodSelect(
        key: String,
        title: String,
        body: String,
        positiveText: String,
        negativeText: String
    ) {
        if (key.isNotEmpty() && key.isNotBlank()) {
            // "any" in any case skips the dialog. For example, "ANY" calls
            // onActionClick("skipPromoCard"), which matches ACTION_SKIP and skips the card, and
            // then sends the mood directly.
            if (key.equals("any", ignoreCase = true)) {
                onActionClick("skipPromoCard")
                viewModel.sendMood(key)
                return
            }
            // Without a context no dialog can be built, so other moods are silently dropped.
            val context = context ?: return
            // ask for confirmation before sending the mood
            val dialog = BottomSheetDialogWithBuilder(context)
            dialog.title(title)
            dialog.body(body)
            // showAction runs when the sheet is shown, so the pageview is tracked once per
            // display.
            dialog.showAction = {
                viewModel.trackService.trackEventAndCtx(
                    "pageview_lookingForMoodConfirmation",
                    mapOf("mood" to key).toJson(),
                    "finder"
                ).enqueue(TrackingRequestCallback)
            }
            dialog.onPositive(positiveText) {
                viewModel.trackService.trackEventAndCtx(
                    "click_lookingForMoodConfirmation_continue",
                    mapOf("mood" to key).toJson(),
                    "finder"
                ).enqueue(TrackingRequestCallback)
                // Confirming follows the same sequence as the "any" shortcut. Cancelling only
                // tracks and leaves the card in place.
                onActionClick("skipPromoCard")
                viewModel.sendMood(key)
            }
            dialog.onNegative(negativeText) {
                viewModel.trackService.trackEventAndCtx(
                    "click_lookingForMoodConfirmation_cancel",
                    "finder"
                ).enqueue(TrackingRequestCallback)
            }
            dialog.show(childFragmentManager, "")
        }
    }

    override fun onAddPhotosClick() {
        val analitycs = viewModel.profileCompletionAnalitycs
        analitycs.trackService.trackEventAndCtx("click_UploadMorePhoto_AddPhotos", analitycs.ctx)
            .enqueue(TrackingRequestCallback)
        viewModel.navigationLiveEvent.postValue(FinderViewModel.FinderNavigation.OpenEditProfile)
    }

    override fun onBadgeChoose(badge: Badge, senderId: Long) {
        onBadgeClick(this, badge, senderId)
        viewModel.trackService.trackEventAndCtx(badge.clickTrackKey, senderId, "finder")
            .enqueue(TrackingRequestCallback)
    }

    override fun onStickerAppeared(badge: Badge, senderId: Long) {
        viewModel.trackService.trackEvent("see_StreamBadge_in_finder", senderId)
            .enqueue(TrackingRequestCallback)
    }

    override fun onCompletionPhotosShown(image: MediaCard.MediaImageBlurred) {
        val analitycs = viewModel.profileCompletionAnalitycs
        analitycs.trackService.trackEventAndCtx("pageview_UploadMorePhoto", analitycs.ctx)
            .enqueue(TrackingRequestCallback)
    }

    override fun onLocationSaved() {
        viewModel.onSkipCard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subclass layout must contain R.id.finderRoot, or findViewById throws when the
        // non-null property is assigned.
        finderRoot = view.findViewById(R.id.finderRoot)
        viewModel.basicLikeReaction()
        // The binder is built after the root lookup, and the interest selection button starts
        // hidden.
        logoBinder = FinderLogoViewsBinder(this@BaseFinderFragment)
        logoBinder.selectInterestBtn.gone()
    }


    override fun onShowPhoto(mediaList: List<MediaCard>, position: Int, photoView: View?) {
        if (lockShowPhoto) return
        val analityc = viewModel.analityc
        analityc.trackService.trackEvent("tap_fullscreen_photo").enqueue(TrackingRequestCallback)

        activity?.let {
            // Falls back to -1L when the current card has no user.
            val userId = viewModel.getCurrentCardUserAsSimple()?.id ?: -1L

            // Only plain MediaImage entries reach the viewer. Other MediaCard types are dropped,
            // while position is passed unchanged.
            val items = mediaList
                .filterIsInstance<MediaCard.MediaImage>()
                .map { it.image.toPhotoViewItem() }

            PhotosViewIntentResolver.openPhotoView(
                it,
                userId,
                photoView,
                items,
                hideMore = false,
                position,
                2552,
                PhotosViewActivity.Destionation.SCROLLABLE_FINDER
            )

        }
    }

    fun openFilters() {
        // Builds a new action object bound to this fragment on each call and runs it.
        ConfigurateButtonsOpenFiltersAction(this).invoke()
    }

    fun showChangeProfileInterests() {
        val interestsFragment = ProfileInterestsFragment().apply {
            arguments = bundleOf(
                "page_view" to "EditProfileInterests"
            )
            // The finder refreshes only when the interests screen reports no change.
            onClose = { changed ->
                if (!changed) {
                    this@BaseFinderFragment.viewModel.refresh()
                }
            }
        }
        (activity as? Router)?.stackFragment(interestsFragment, true)
    }


    override fun showHelperWelcomeScreen(data: HelperWelcomeScreenData) {
        (activity as? Router)?.stackFragment(
            "finderHelperFragment",
            FinderHelperWelcomeScreen().apply {
                arguments = bundleOf(
                    "helper_welcome_data" to data
                )
            },
            true
        )
    }

    override fun skipExperience(experienceId: Long) {
        // The card is skipped right away, without waiting for the server. The request runs on the
        // IO dispatcher, and runCatching swallows any failure, so a failed skip is not retried or
        // shown.
        viewModel.onSkipCard()
        // lifecycleScope cancels the request if the fragment is destroyed before it finishes.
        lifecycleScope.launch(Dispatchers.IO) {
            runCatching {
                experienceRepository.apiService.skip(experienceId)
            }
        }
    }


    override fun joinToExperience(experienceId: Long) {
        viewModel.onSkipCard()
        lifecycleScope.launch(Dispatchers.IO) {
            runCatching {
                // Joins with the "finder" source, using the same skip-first, fire-and-forget
                // pattern as skipExperience.
                experienceRepository.join(experienceId, "finder")
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }



    /**
     * Action keys compared in onActionClick. ACTION_SKIP has the same value as the "skipPromoCard"
     * literal used by onDeepLink and onMoodSelect, so those paths also reach the ACTION_SKIP
     * branch.
     */
    companion object {
        const val ACTION_RESET_FILTERS = "reset_filters"
        const val ACTION_RESET_FILTERS_EXTENDED = "reset_filters_extended"
        const val ACTION_EXPAND_FILTERS_EXTENDED = "expand_filters_extended"
        const val ACTION_EXPAND = "expand_search_area"

        const val ACTION_ENABLE_BD = "enableLocation"

        const val ACTION_SKIP = "skipPromoCard"
        const val ACTION_SKIP_LOCATION = "skipLocation"

        const val ACTION_SELECT_INTERESTS = "selectInterests"
        const val ACTION_STORIES = "stories"
        const val ACTION_ALLOW_LOCATION_ACCESS = "locationOpenSettings"
    }

}
