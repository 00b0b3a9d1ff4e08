/*
 * Hosts the scrollable full-screen finder. It inflates a layout, builds a ScrollableFinderAdapter
 * and a ScrollableFinderViewManager, and feeds the manager the card stack observed from the shared
 * FinderViewModel. Button taps and parent calls go through doAutoLike and doAutoSkip, which mark
 * the top card view and ask the manager to perform the action. The overridden onAnimationLiked and
 * onAnimationSkipped callbacks then track the gesture and hand the like or skip to the view model.
 * Profile section events are routed to the router or to dialogs, and the action buttons are shown
 * or hidden by copying the buttonsInteractor emitter value. The manager and adapter exist only
 * after onViewCreated, so the methods that use them go through null-safe calls and do nothing
 * before then.
 */
package com.peltaza.app.finder.fullscreen

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.model.pojo.finder.Card
import com.peltaza.app.data.model.pojo.finder.UserCard
import com.peltaza.app.data.model.pojo.finder.isUserType
import com.peltaza.app.data.model.pojo.finder.toProfileEntity
import com.peltaza.app.data.model.pojo.finder.toSimpleUser
import com.peltaza.app.data.model.pojo.finder.userCard
import com.peltaza.app.feature.streams.utils.StreamFeatureToggle
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.FinderViewModel
import com.peltaza.app.finder.doSkip
import com.peltaza.app.finder.finishFinderHelperFlow
import com.peltaza.app.finder.likeUserCard
import com.peltaza.app.finder.sendMajorCrush
import com.peltaza.app.finder.adapterdelegates.AboutUserInfoBinder
import com.peltaza.app.finder.adapterdelegates.InstaPhotosBinder
import com.peltaza.app.finder.scrollablefinder.ScrollableFinderAdapter
import com.peltaza.app.finder.scrollablefinder.ScrollableFinderViewManager
import com.peltaza.app.finder.scrollablefinder.card.ScrollableUserCardView
import com.peltaza.app.majorCrush.domain.MajorCrushAnalytics
import com.peltaza.app.mutuals.data.MutualDTO
import com.peltaza.app.mutuals.data.emmitMutualEvent
import com.peltaza.app.mutuals.data.toMutualUser
import com.peltaza.app.presentation.ui.utils.GlideApp
import com.peltaza.app.profile.data.ProfileNavigation
import com.peltaza.app.profile.data.ProfileNavigationEvent
import com.peltaza.app.profile.data.ProfileViewModel
import com.peltaza.app.profile.data.experience.ProfileExperienceViewModel
import com.peltaza.app.profile.data.instagram.ProfileInstagramPhotosViewModel
import com.peltaza.app.profile.data.local.ProfileButtonType
import com.peltaza.app.profile.data.report.ReportProfileFragment
import com.peltaza.app.ui.dialogs.BottomSheetDialogWithBuilder
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class FinderScrollableCardsFragment : FinderContentFragment(), ScrollableUserCardView.UserCardListener {

    /**
     * Null until onViewCreated. Every later access uses ?. so calls that arrive before the view
     * exists are ignored.
     */
    internal var scrollableFinderViewManager: ScrollableFinderViewManager? = null
    private var adapter: ScrollableFinderAdapter? = null
    val router: ProfileNavigation by inject()
    /**
     * Last gallery page reported by userCardPhotoGalleryClick, used to tell the swipe direction.
     * It is reset to 0 whenever a card is liked or skipped, so a new card starts from its first
     * photo.
     */
    private var galleryPhotoSelectedPosition = 0
    private val majorCrushAnalytics: MajorCrushAnalytics by inject()
    private var glide: RequestManager? = null

    /**
     * Shared with the hosting activity through Koin, so the card stack and button emitter are the
     * same instance the parent fragments use. The three profile view models below are scoped to
     * this fragment.
     */
    val viewModel: FinderViewModel by sharedViewModel()

    val profileViewModel: ProfileViewModel by viewModel()

    private val profileInstagramViewModel: ProfileInstagramPhotosViewModel by viewModel()

    private val profileExperienceViewModel: ProfileExperienceViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.finder_scrollable_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        glide = GlideApp.with(this)
        AnalyticsLogger.setCurrentScreen(activity, "FinderScrollable")
        router.attachFragment(this)

        val root: ViewGroup = view.findViewById(R.id.finderScrollableCardsRoot)
        val frontUpperRoot: ViewGroup = view.findViewById(R.id.finderScrollableRoot)
        // Precondition: the parent fragment must implement FinderAdapterEventListener. Otherwise
        // this cast throws when the view is created.
        val listener = parentFragment as FinderAdapterEventListener
        val featureToggle: StreamFeatureToggle by inject()

        adapter = ScrollableFinderAdapter(
            requireContext(),
            listener,
            this,
            profileViewModel,
            viewModel,
            profileInstagramViewModel,
            profileExperienceViewModel,
            featureToggle,
            viewModel.basicLikeReaction(),
        )
        // The adapter was assigned just above, so the !! cannot fail here. The manager gets
        // lifecycleScope to run its work only while this fragment is alive.
        scrollableFinderViewManager =
            ScrollableFinderViewManager(root, adapter!!, lifecycleScope)

        // All observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are registered again if it is recreated.
        viewModel.uiCardsStates.observe(viewLifecycleOwner, Observer {
            scrollableFinderViewManager?.updateCards(it)
        })
        profileViewModel.navigationLiveData.observe(viewLifecycleOwner, Observer(this::onProfileNavigationEvent))
        // LiveData replays its current value to a new observer. Capturing that value first lets
        // the observer drop the replay of the same instance, so only events emitted after the view
        // is created reach the adapter.
        val staleInstaEvent = profileInstagramViewModel.instaEvent.value
        profileInstagramViewModel.instaEvent.observe(viewLifecycleOwner, Observer {
            if (staleInstaEvent != null && it === staleInstaEvent) return@Observer
            adapter?.onInstaEvent(it)
        })
        viewModel.ownerCompletionLiveData.observe(viewLifecycleOwner, Observer {
            // A null completion value is treated as false before the search card view is toggled.
            scrollableFinderViewManager?.toggleSearchCardView(it ?: false, adapter)
        })
        frontUpperRoot.addView(FinderButtonsView(this, requireContext()))
    }

    override fun onPause() {
        super.onPause()
        Timber.d("FinderScrollableCardsFragment::onPause() called")
    }

    override fun setMajorCrushVisibility(visibile: Boolean) = Unit

    override fun pauseCurrentVideo() {
        getTopUserCardView()?.pauseVideo()
    }

    override fun resumeCurrentVideo() {
        getTopUserCardView()?.resumeVideo()
    }

    override fun rewind() {
        scrollableFinderViewManager?.onRollback()
    }

    override fun onScrollDown() {
        // Scrolling with no user card on top sends no event.
        val userId = topCardUserId() ?: return
        viewModel.analityc.trackService.trackEventAndCtx("scroll_finder", userId, "finder")
            .enqueue(TrackingRequestCallback)
    }

    override fun onAnimationLiked(finderLikeConfig: FinderViewModel.FinderLikeConfig, card: Card?) {
        galleryPhotoSelectedPosition = 0
        // Only cards that resolve to a UserCard are handled. Any other card, or a null card, ends
        // the callback after the gallery position is reset.
        val userCard: UserCard = card?.userCard() ?: return
        if (card.type == 19) {
            userCard.isLikedYou = true
        }

        // A finder-helper like does not call likeUserCard. It closes the helper flow and
        // immediately emits a mutual event, built from the funnel's match expiry days, the card's
        // user, the locale helper and the sound setting.
        if (finderLikeConfig is FinderViewModel.FinderLikeConfig.FinderHelperLike) {
            viewModel.finishFinderHelperFlow()
            val mutualDTO = MutualDTO.createFromParams(
                viewModel.funnelResponse.matchExpireDays,
                userCard.toMutualUser,
                viewModel.interactor.localeHelper,
                viewModel.interactor.isMutualSound(),
            )
            emmitMutualEvent(viewModel.context, mutualDTO)
        } else {
            var gesture = ""
            // Only simple likes carry a gesture map. When double-like is on, the button type adds
            // like_type, e.g. gesture "tap" with LIKE2 is serialised as
            // {"gesture":"tap","like_type":"like_2"}. Other button types add nothing.
            if (finderLikeConfig is FinderViewModel.FinderLikeConfig.FinderSimpleLike) {
                val gestureMap: MutableMap<String, String?> = mutableMapOf("gesture" to finderLikeConfig.gesture)
                if (profileViewModel.doubleLike) {
                    when (finderLikeConfig.btnType) {
                        ProfileButtonType.LIKE1 -> "like_1"
                        ProfileButtonType.LIKE2 -> "like_2"
                        else -> null
                    }?.let {
                        gestureMap["like_type"] = it
                    }
                }
                gesture = gestureMap.toJson()
            }

            viewModel.trackService.trackEventAndCtx("click_like", gesture, userCard.id, "finder")
                .enqueue(TrackingRequestCallback)
            // Unlocks the parent's full photo view before the like is sent, as onMajorCrush and
            // user-card skips also do.
            lockFullPhotoView(false)
            viewModel.likeUserCard(finderLikeConfig, userCard, false)
        }
    }

    override fun onAnimationSkipped(fromSwipe: Boolean, card: Card?) {
        galleryPhotoSelectedPosition = 0
        // The gesture label depends only on fromSwipe: true gives "swipe_down", false gives
        // "click". A null card still returns before any skip is sent.
        val gesture = if (fromSwipe) "swipe_down" else "click"
        card ?: return
        // Only user-type cards unlock the full photo view. Every non-null card is passed to
        // doSkip.
        if (card.isUserType()) {
            lockFullPhotoView(false)
        }
        viewModel.doSkip(card, gesture)
    }

    override fun showMoodInfo(title: String?, body: String?) {
        val context = context ?: return
        BottomSheetDialogWithBuilder(context).apply {
            title(title.orEmpty())
            body(body.orEmpty())
            // Closing the sheet and pressing the positive button both clear the moods tutorial
            // flag and hide the tutorial label on the next card, not the top one. Only the button
            // press also sends a click event.
            dismissAction = {
                viewModel.preferencesHelper.sharedPreferences.edit().putBoolean("tutorial_moods", false).apply()
                getNextUserCardView()?.findViewById<TextView>(R.id.cardMoodTutorial)?.visibility = View.GONE
            }
            showAction = {
                viewModel.trackService.trackEvent(
                    "pageview_bottomSheetPromo",
                    mapOf("promo_type" to title).toJson(),
                ).enqueue(TrackingRequestCallback)
            }
            onPositive(R.string.common_got_it) {
                viewModel.preferencesHelper.sharedPreferences.edit().putBoolean("tutorial_moods", false).apply()
                getNextUserCardView()?.findViewById<TextView>(R.id.cardMoodTutorial)?.visibility = View.GONE
                viewModel.trackService.trackEvent(
                    "click_bottomSheetPromo_ok",
                    mapOf("promo_type" to title).toJson(),
                ).enqueue(TrackingRequestCallback)
            }
        }.show(childFragmentManager, "")
    }

    override fun showActions() {
        Timber.d("showActions() called")
        // Shows the full button list, loaded again on each call. If the emitter holds no value
        // yet, nothing is emitted.
        viewModel.buttonsInteractor.also { buttonsInteractor ->
            val data = buttonsInteractor.loadButtonsList()
            buttonsInteractor.buttonEmitter.value?.copy(
                visible = true,
                list = data,
                userShort = false,
            )?.also(buttonsInteractor.buttonEmitter::setValue)
        }
    }

    override fun hideActions() {
        Timber.d("hideActions() called")
        // Hides the buttons but keeps the current list, so a later show can reuse it. A null
        // emitter value leaves the emitter unchanged.
        viewModel.buttonsInteractor.also { buttonsInteractor ->
            buttonsInteractor.buttonEmitter.value?.copy(
                visible = false,
                userShort = false,
            )?.also(buttonsInteractor.buttonEmitter::setValue)
        }
    }

    override fun setShowUSerSkipVisibility() {
        // Reduces the buttons to SKIP only. The current list is used, or a freshly loaded one when
        // it is empty, e.g. [LIKE1, SKIP, LIKE2] becomes [SKIP]. userShort is set to true.
        viewModel.buttonsInteractor.also { buttonsInteractor ->
            buttonsInteractor.buttonEmitter.value?.also { value ->
                buttonsInteractor.buttonEmitter.value = value.copy(
                    visible = true,
                    list = value.list.ifEmpty { buttonsInteractor.loadButtonsList() }
                        .filter { it.type == ProfileButtonType.SKIP },
                    userShort = true,
                )
            }
        }
    }

    override fun onDestroy() {
        // Clears the manager's container views and card source before the fragment is destroyed.
        scrollableFinderViewManager?.also {
            it.containerView.removeAllViews()
            it.cardsSource = emptyList()
        }
        super.onDestroy()
    }

    /**
     * Tracks the major-crush click with the card user's id and the view model's page view. It then
     * unlocks the full photo view and sends the crush, with the optional map passed through.
     */
    fun onMajorCrush(userCard: UserCard, map: String? = null) {
        majorCrushAnalytics.trackClickMajorCrush(userCard.toSimpleUser().id, viewModel.pageView)
        lockFullPhotoView(false)
        viewModel.sendMajorCrush(userCard, map)
    }

    override fun lockFullPhotoView(lockShowPhoto: Boolean) {
        (parentFragment as? FullScreenFinderFragment)?.lockShowPhoto = lockShowPhoto
    }

    /**
     * Events from the card's profile sections open the profile screens through the router; the
     * privacy section's report and unmatch open their dialogs, and an unlike or unblock skips the
     * card. Other events are ignored.
     */
    private fun onProfileNavigationEvent(data: ProfileNavigationEvent) {
        // The MajorCrush and REPORT branches act on the view model's current card. When there is
        // none, or it is not a user card, the event does nothing.
        when (data) {
            is ProfileNavigationEvent.Edit -> router.openEditProfile(data.pageView)
            is ProfileNavigationEvent.Interests -> router.openInterests(data.pageView)
            is ProfileNavigationEvent.Filling -> data.key?.let { router.openFilling(it, data.pageView) }
            is ProfileNavigationEvent.Compatibility -> router.openCompatibility(data.userId, data.pageView, ProfileNavigationHandler(this))
            is ProfileNavigationEvent.MajorCrush -> viewModel.getCurrentCard()?.userCard()?.let { onMajorCrush(it) }
            is ProfileNavigationEvent.REPORT -> viewModel.getCurrentCard()?.userCard()?.toProfileEntity()?.let { profile ->
                ReportProfileFragment().apply {
                    // The report dialog's close callback receives this fragment and the reported
                    // profile, so it can act on the card after the dialog closes.
                    arguments = bundleOf("user" to profile.id, "place" to 2, "user_name" to profile.name)
                    onCloseEvent = ReportProfileDialogCallback(this@FinderScrollableCardsFragment, profile)
                }.show(childFragmentManager, "Report")
            }
            is ProfileNavigationEvent.UNMATCH_CONFIRM -> CornerDialogFragment().apply {
                arguments = bundleOf("emojiPopup" to "\uD83D\uDC94", "popupTitleTextId" to R.string.unmatch_popup_title,
                    "popupContentTextId" to R.string.unmatch_popup_content, "activeButtonText" to R.string.unmatch_popup_button,
                    "neutralButtonText" to R.string.cancel, "isCancelable" to true, "useCorners" to true)
                // The confirm listener holds this fragment, so the unmatch result can be applied
                // to the card stack.
                btnClickListener = UnMatchConfirmListener(this@FinderScrollableCardsFragment)
            }.show(childFragmentManager, "UnMatchDialog")
            is ProfileNavigationEvent.CLOSE -> doAutoSkip(false)
            else -> Unit
        }
    }

    internal fun closeProfileCard() {
        // Passes true as the justSkip flag, the same flag doAutoSkip sets from swipeDown.
        scrollableFinderViewManager?.onPerformSkip(true)
    }

    fun doAutoSkip(swipeDown: Boolean) {
        // The top card view shows the skip state first, then the manager performs the skip. With
        // no user card view on top, only the manager call runs.
        getTopUserCardView()?.also {
            it.updateUserActionState(
                state = ScrollableUserCardView.UserActionState.OnActionStateAppear(
                    type = ScrollableUserCardView.ActionType.SKIP,
                )
            )
        }
        scrollableFinderViewManager?.onPerformSkip(
            justSkip = swipeDown,
        )
    }

    fun doAutoLike(like: FinderViewModel.FinderLikeConfig) {
        // Chooses the state shown on the top card: CRUSH for a crush like, LIKE2 for a simple like
        // from the LIKE2 button, and LIKE for everything else, including a simple like from LIKE1.
        val actionType = when {
            like is FinderViewModel.FinderLikeConfig.FinderCrushLike -> ScrollableUserCardView.ActionType.CRUSH
            like is FinderViewModel.FinderLikeConfig.FinderSimpleLike
                    && like.btnType == ProfileButtonType.LIKE2 -> ScrollableUserCardView.ActionType.LIKE2
            else -> ScrollableUserCardView.ActionType.LIKE
        }
        getTopUserCardView()?.also {
            it.updateUserActionState(
                state = ScrollableUserCardView.UserActionState.OnActionStateAppear(
                    type = actionType,
                )
            )
        }
        scrollableFinderViewManager?.also {
            it.onPerformLike(
                finderLikeConfig = like,
            )
        }
    }

    /**
     * The stack from the repository; the card views follow once no card is moving.
     */
    fun updateCards(cards: List<Card>?) {
        // Goes to the same manager call as the uiCardsStates observer, so cards pushed here and
        // cards observed from the view model end up in one place.
        scrollableFinderViewManager?.updateCards(cards)
    }

    /**
     * Back from the photo viewer opened on the top card (result 2552): the card's photo is the
     * shared element of the return transition, and a user reported in the viewer is blocked and
     * the card closed once the transition ends.
     */
    fun profilePhotoViewReenter(resultCode: Int, data: Intent) {
        // Without the photos bundle, or without a top user card with a view holder, no callback is
        // set and the return transition gets no shared element from this fragment.
        val bundle = data.getBundleExtra("photos_bundle") ?: return
        val isReported = bundle.getBoolean("user_reported", false)
        val photoView = getTopUserCardView()?.findUserCardViewHolder()?.itemView ?: return
        activity?.setExitSharedElementCallback(
            SharedPhotoElementCallback(photoView, ProfilePhotoReenterCallback(isReported, this), this)
        )
    }

    fun topCardUserId(): Long? {
        return scrollableFinderViewManager?.getTopCard()?.userCard()?.id
    }

    fun getTopUserCardView(): ScrollableUserCardView? {
        // Returns null when there is no top view or it is not a user card view, for example a
        // search card.
        return scrollableFinderViewManager?.getTopScrollableCardView() as? ScrollableUserCardView
    }

    private fun getNextUserCardView(): ScrollableUserCardView? {
        return scrollableFinderViewManager?.getNextScrollableCardView() as? ScrollableUserCardView
    }

    override fun userCardPhotoGalleryClick(
        index: Int,
        currentPos: Int
    ) {
        getTopUserCardView()?.apply {
            findUserCardViewHolder()?.apply {
                // Forwards the page to every Instagram photos binder and every about-user binder
                // on the top card. This keeps them in step before any tracking decision.
                binders.filterIsInstance<InstaPhotosBinder>().forEach {
                    it.onPageSelected.invoke(currentPos)
                }
                binders.filterIsInstance<AboutUserInfoBinder>().forEach {
                    it.currentPos = currentPos
                }
            }
        }
        // Page 0 sends no swipe event and leaves the stored position unchanged, so the next swipe
        // is compared with the last positive page.
        if (currentPos <= 0) {
            return
        }
        // The direction comes from comparing with the previous page. From page 2, a move to 3 is
        // "right" and a move to 1 is "left".
        val direction = if (currentPos > galleryPhotoSelectedPosition) "right" else "left"
        viewModel.analityc.trackService.trackEventAndCtx(
            "swipe_photo",
            mapOf("direction" to direction).toJson(),
            topCardUserId(),
            "finder",
        ).enqueue(TrackingRequestCallback)
        galleryPhotoSelectedPosition = currentPos
    }
}
