/*
 * Shows incoming likes as a full-screen bottom sheet with a two-column list of center event cards,
 * and turns card, deep-link and back actions into ViewModel calls or navigation. onViewCreated
 * binds views, sets up the sheet, builds the adapter and paging listener, shows a skeleton,
 * registers the three observers and only then calls viewModel.init. Click handlers mostly post
 * Navigation or Event values to the ViewModel's emitters instead of navigating directly;
 * handleNavigation turns a Navigation into Router calls. The sheet and the list share the isScroll
 * flag: scrolling the list down locks sheet dragging, and coming to rest at the top unlocks it.
 * onDestroyView unregisters the observers and tears down the skeleton.
 */
package com.peltaza.app.incoming_likes.presentation

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.center.adapters.CenterEventsAdapter
import com.peltaza.app.center.adapters.CenterEventsItemDecoration
import com.peltaza.app.center.adapters.CenterEventsListener
import com.peltaza.app.center.adapters.holders.CenterActionButtonIconBinder
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.data.CenterEventsType
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.model.pojo.notificationcenter.Center
import com.peltaza.app.presentation.ui.activities.main.TabControl
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.SettingsFragment
import com.peltaza.app.presentation.ui.routing.MainRouter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.GlideApp
import com.peltaza.app.presentation.ui.views.recycler.managers.WrapContentGridLayoutManager
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.ui.animAlpha
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.getSkeleton
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.skeleton.RecyclerSkeleton
import com.peltaza.app.ui.widget.EndlessRecyclerViewScrollListener
import com.peltaza.app.ui.widget.image.IconOrEmojiView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.launch
import org.jetbrains.anko.dip
import org.jetbrains.anko.support.v4.withArguments
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.math.abs

class IncomingLikesFragment : BatyaFragment(), CenterEventsListener {
    /**
     * Created with the fragment and attached to contentView in onViewCreated; the list's scroll
     * listener toggles its isScroll flag.
     */
    val bottomSheetBehavior = CustomBottomSheetBehaviour<RecyclerView>()
    val viewModel: IncomingLikesViewModel by viewModel()
    var recyclerSkeleton: RecyclerSkeleton? = null
    /**
     * View references stay null until onViewCreated binds them, so every use goes through safe
     * calls.
     */
    var vgParent: View? = null
    var contentView: View? = null
    var ivContentBackground: ImageView? = null
    var ivLogo: IconOrEmojiView? = null
    var tvTitle: TextView? = null
    var tvSubtitle: TextView? = null
    var recyclerView: RecyclerView? = null
    var btnGetUnblurs: Button? = null
    /**
     * Each observer holds this fragment and is registered against viewLifecycleOwner in
     * onViewCreated, then removed explicitly in onDestroyView.
     */
    val stateObserver = IncomingLikesStateObserver(this)
    val eventObserver = IncomingLikesEventObserver(this)
    val navigationObserver = IncomingLikesNavigationObserver(this)

    val promoFactory = PromoFactory()

    var adapter: CenterEventsAdapter? = null

    companion object {

        private const val LIKE_COUNT_FRAGMENT_BUNDLE_KEY = "like_count"

        /**
         * The count travels in the arguments Bundle so it survives fragment recreation;
         * onViewCreated reads it back under the same key.
         */
        fun newInstance(likeCount: Long): IncomingLikesFragment {
            val fragment = IncomingLikesFragment()
            fragment.arguments = Bundle().apply {
                putLong(LIKE_COUNT_FRAGMENT_BUNDLE_KEY, likeCount)
            }
            return fragment
        }
    }

    fun handleNavigation(navigation: IncomingLikesViewModel.Navigation) {
        // When the host activity is not a Router, every navigation is dropped, CloseFragment
        // included.
        val router = activity as? Router ?: return
        when (navigation) {
            is IncomingLikesViewModel.Navigation.CloseFragment ->
                if (activity is Router) router.clearStackFragment()
                else activity?.onBackPressed()

            is IncomingLikesViewModel.Navigation.OpenPremiumStore -> promoFactory.showPremiumStore(
                router = router,
                pageView = navigation.pageViewContext,
                purchaseContext = navigation.purchaseContext
            )

            is IncomingLikesViewModel.Navigation.OpenPromo -> promoFactory.showPromo(
                router,
                navigation.purchaseContext,
                navigation.pageViewContext,
                navigation.promo,
                navigation.trialListener
            )

            is IncomingLikesViewModel.Navigation.OpenThread ->
                router.openThread(navigation.user, navigation.pageView)

            is IncomingLikesViewModel.Navigation.OpenThreadRequest ->
                router.openThreadRequest(navigation.user, navigation.pageView)

            is IncomingLikesViewModel.Navigation.OpenEditProfile ->
                router.stackFragment("EditProfileFragment", EditProfileFragment.newInstance(navigation.pageView))

            is IncomingLikesViewModel.Navigation.OpenFinder ->
                (router as? MainRouter)?.selectTab(TabControl.FINDER)

            is IncomingLikesViewModel.Navigation.OpenUserMe ->
                (router as? MainRouter)?.selectTab(TabControl.ME)

            is IncomingLikesViewModel.Navigation.OpenProfile -> {
                // A profile event without a user id cannot be opened, so it is ignored.
                val id = navigation.event.user?.id ?: return
                val profileConfig = OpenProfileData(
                    userId = id,
                    pageViewContext = navigation.pageView,
                    eventId = navigation.event.itemId
                )

                // If the user is liked from the opened profile, the originating list item is
                // updated through the ViewModel, so the card shows the like after returning.
                fun callback(): ProfileFragment.CallBack = object : ProfileFragment.CallBack {
                    override fun onClose() {}

                    override fun userWasLiked(userId: Long) {
                        viewModel.updateCenterEventItemAction(navigation.event)
                    }
                }

                // The config is passed under the "profile_config" argument key, and the callback
                // is set on the instance before it is stacked.
                val screen = ProfileFragment().withArguments("profile_config" to profileConfig).apply {
                    this.callBack = callback()
                }

                router.stackFragment(screen)
            }

            is IncomingLikesViewModel.Navigation.OpenSettings -> {
                router.stackFragment(
                    SettingsFragment().apply {
                        // The settings screen always opens with its "logout" argument set to
                        // false.
                        arguments = Bundle().apply { putBoolean("logout", false) }
                    })
            }
        }
    }

    /**
     * Reports this listener as the likes variant of the shared center events adapter; the empty
     * overrides below are adapter callbacks this screen does not use.
     */
    override val centerEvenstType: CenterEventsType
        get() = CenterEventsType.LIKES

    override fun boostStatusPromoClick(status: Boolean) {}
    override fun onCenterItemActionClick(event: CenterEventItem.CenterItem) {
        // Assumes the funnel response has already been loaded; the !! turns a missing one into an
        // exception. When manual reading is on, any action click also marks the event read on the
        // IO dispatcher.
        val isManualClick = viewModel.funnelResponse!!.centerManualReadEvents
        val user = event.user
        val action = event.action?.from
        if (isManualClick) viewModel.viewModelScope.launch(IO) { viewModel.updateCenterEventRead(event) }

        // Dispatch compares the action's from string with the Center.Actions values; an
        // unrecognised action only gets the read marking above.
        when (action) {
            Center.Actions.UNBLUR.action -> viewModel.viewModelScope.launch(IO) { viewModel.unblurLike(event) }

            // A like needs the user; without one the click produces a general error event instead.
            Center.Actions.LIKE.action ->
                if (user != null) viewModel.viewModelScope.launch(IO) { viewModel.like(user, event) }
                else viewModel.eventEmitter.postValue(IncomingLikesViewModel.Event.ShowGeneralError)

            // Messaging posts an OpenThread navigation and updates the item's action right away;
            // with no user nothing happens.
            Center.Actions.MSG.action -> {
                if (user != null) {
                    viewModel.navigationEmitter.postValue(
                        IncomingLikesViewModel.Navigation.OpenThread(
                            user,
                            viewModel.pageView
                        )
                    )
                    viewModel.updateCenterEventItemAction(event)
                }
            }

            Center.Actions.REQUEST.action -> {
                if (user != null) {
                    viewModel.navigationEmitter.postValue(
                        IncomingLikesViewModel.Navigation.OpenThreadRequest(
                            user,
                            viewModel.pageView
                        )
                    )
                    viewModel.updateCenterEventItemAction(event)
                }
            }
        }
    }

    override fun onPromoClick(uri: Uri?) {}
    override fun joinStream(streamId: Long) {}
    override fun onCenterItemDeepLinkClick(
        deepLink: String,
        event: CenterEventItem.CenterItem
    ) {
        // Every deep link, even those that do not use the user such as FINDER or SETTINGS, is
        // ignored when the event has no user; unknown deep-link strings are also ignored.
        val user = event.user ?: return
        when (deepLink) {
            Center.DeepLinks.FINDER.deepLink -> {
                viewModel.navigationEmitter.postValue(IncomingLikesViewModel.Navigation.OpenFinder)
            }

            Center.DeepLinks.EDIT.deepLink -> {
                viewModel.navigationEmitter.postValue(
                    IncomingLikesViewModel.Navigation.OpenEditProfile(
                        viewModel.pageView
                    )
                )
            }

            Center.DeepLinks.ME.deepLink -> {
                viewModel.navigationEmitter.postValue(IncomingLikesViewModel.Navigation.OpenUserMe)
            }

            Center.DeepLinks.CHAT.deepLink -> {
                viewModel.navigationEmitter.postValue(
                    IncomingLikesViewModel.Navigation.OpenThread(
                        user,
                        viewModel.pageView
                    )
                )
            }

            Center.DeepLinks.PROFILE.deepLink -> {
                viewModel.navigationEmitter.postValue(
                    IncomingLikesViewModel.Navigation.OpenProfile(
                        viewModel.pageView,
                        event
                    )
                )
            }
            Center.DeepLinks.SETTINGS.deepLink -> {
                viewModel.navigationEmitter.postValue(IncomingLikesViewModel.Navigation.OpenSettings)
            }
        }
    }

    override fun boostHandyPromoClick(promoText: String) {}
    override fun onCenterItemLongClick(item: CenterEventItem.CenterItem) {}
    override fun onWinBackPromoClick(item: CenterEventItem.CenterWinbackPromoHeaderItem) {}
    override fun onEmptyPromoClick() {}
    override fun onWinbackPromoTooltipBinded() {}
    override fun onMatchExpiredClick(item: CenterEventItem.CenterItem) {}
    override fun trackRecentlyActive(userId: Long) {}
    /**
     * Deletion runs on the IO dispatcher, and the adapter position is passed along with the item.
     */
    override fun onClickDeleteCenterEvent(position: Int, item: CenterEventItem.CenterItem) {
        viewModel.viewModelScope.launch(IO) { viewModel.deleteCenterEvent(item, position) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_incoming_likes, container, false)

    /**
     * Observers are removed before the view goes away so no emission reaches views that are being
     * destroyed.
     */
    override fun onDestroyView() {
        viewModel.stateEmitter.removeObserver(stateObserver)
        viewModel.eventEmitter.removeObserver(eventObserver)
        viewModel.navigationEmitter.removeObserver(navigationObserver)

        // Detaches the adapter and layout manager from the skeleton's recycler. Layout is
        // suppressed only when the recycler is not mid-layout.
        recyclerSkeleton?.also { skeleton ->
            skeleton.recycler.adapter = null
            skeleton.recycler.layoutManager = null
            if (!skeleton.recycler.isComputingLayout) {
                skeleton.recycler.suppressLayout(true)
            }

            // The animator is cancelled and all its listeners are dropped, so no update callback
            // runs after the view is gone.
            skeleton.skeletonAnimator.cancel()
            skeleton.skeletonAnimator.removeAllListeners()
            skeleton.skeletonAnimator.removeUpdateListener(skeleton.skeletonUpdateListener)
            skeleton.skeletonAnimator.removeAllUpdateListeners()
            skeleton.skeletonUpdateListener = null

            // The recycler is faded out before the skeleton reference is cleared.
            skeleton.recycler.animAlpha(false)
        }
        recyclerSkeleton = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing arguments Bundle, a missing key and a stored -1 all give a null likeCount.
        val likeCount = arguments?.getLong(LIKE_COUNT_FRAGMENT_BUNDLE_KEY, -1)
            .takeIf { it != -1L }

        vgParent = view.findViewById(R.id.vgParent)
        contentView = view.findViewById(R.id.contentView)
        ivContentBackground = view.findViewById(R.id.ivContentBackground)
        ivLogo = view.findViewById(R.id.ivLogo)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvSubtitle = view.findViewById(R.id.tvSubtitle)
        recyclerView = view.findViewById(R.id.recyclerView)
        btnGetUnblurs = view.findViewById(R.id.btnGetUnblurs)

        val appBar: AppBarLayout? = view.findViewById(R.id.appBar)
        // Peek height is the full screen height in pixels, or 0 when there is no context.
        val peekHeight = context?.screenHeightPx()?.toFloat() ?: 0f
        // Tapping the background hides the sheet, and the hidden state then closes the fragment
        // through the callback below.
        ivContentBackground?.onSingleClick {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        with(bottomSheetBehavior) {
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Hiding, whether by drag or by tap, calls handleNavigation directly instead
                    // of posting to navigationEmitter.
                    if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                        handleNavigation(IncomingLikesViewModel.Navigation.CloseFragment)
                    }
                }

                // Negative offsets run from peek (0) to hidden (-1) and fade the background: -0.3
                // gives alpha 0.7. Positive offsets slide a visible unblur button: diff is 58dp +
                // 16dp = 74dp, so offset 0.5 gives 37dp, doubled to 74dp, and offset 1 puts it at
                // 0.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // to restore background visibility to 1f for swipes up to peek height
                    if (slideOffset <= 0) ivContentBackground?.alpha = 1f - abs(slideOffset)
                    if (slideOffset > 0 && btnGetUnblurs?.isVisible == true) {
                        val diff = (btnGetUnblurs?.context?.dip(58) ?: 0) +
                            (btnGetUnblurs?.context?.dip(16) ?: 0)
                        val translateY =
                            diff.toFloat() - (diff * slideOffset).toFloat()
                        btnGetUnblurs?.animate()?.translationY(translateY * 2)
                            ?.setDuration(0)?.start()
                    }
                }
            })
            // With skipCollapsed and isHideable set, dragging down hides the sheet instead of
            // leaving it collapsed; it starts expanded. The behavior takes effect only when
            // contentView's layout params are CoordinatorLayout.LayoutParams.
            this.peekHeight = peekHeight.toInt()
            this.state = BottomSheetBehavior.STATE_EXPANDED
            this.isHideable = true
            this.skipCollapsed = true
        }
        (contentView?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior =
            bottomSheetBehavior

        // The back icon and the system back button do the same two things: log
        // "click_likeIconResult_back" and post CloseFragment.
        view.findViewById<View>(R.id.ivBack)?.onSingleClick {
            viewModel.analytics.trackEvent("click_likeIconResult_back")
            viewModel.navigationEmitter.postValue(IncomingLikesViewModel.Navigation.CloseFragment)
        }

        // The callback is tied to viewLifecycleOwner, so it stops intercepting back presses once
        // the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.analytics.trackEvent("click_likeIconResult_back")
                    viewModel.navigationEmitter.postValue(IncomingLikesViewModel.Navigation.CloseFragment)
                }
            },
        )

        val firePremiumGlobalToggle = viewModel.preferencesHelper.getFunnelSettings().reactions
        // increaseBlur is true only when the funnel setting is exactly true; null counts as false.
        val increaseBlur = viewModel.preferencesHelper.getFunnelSettings().increaseBlur == true

        // connectInsteadOfMajorCrush falls back to false when there are no reaction settings.
        adapter = CenterEventsAdapter(
            false,
            glide = GlideApp.with(this),
            eventListener = this,
            notificationCenterCardType = FunnelResponse.NotificationCenterCardType.BASIC,
            increaseBlur = increaseBlur,
            buttonsIconBinder = CenterActionButtonIconBinder(firePremiumGlobalToggle),
            connectInsteadOfMajorCrush = firePremiumGlobalToggle?.connectInsteadOfMajorCrush
                ?: false
        )

        // The same grid manager backs the list, the endless-scroll listener and the skeleton.
        val manager = WrapContentGridLayoutManager(context, 2)
        manager.isItemPrefetchEnabled = true
        val endlessScrollLoaderCallback = object :
            EndlessRecyclerViewScrollListener(manager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // No further page is requested while the adapter reports zero items.
                if (adapter?.itemCount != 0) {
                    viewModel.loadCenterEvents(true)
                }
            }
        }
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = manager
        recyclerView?.isNestedScrollingEnabled = true
        recyclerView?.addItemDecoration(CenterEventsItemDecoration())
        // The endless listener is not added by itself; this listener forwards both scroll
        // callbacks to it.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recycler: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recycler, dx, dy)
                // Any downward scroll of the list stops the sheet from taking nested scrolls, so
                // the list scrolls instead of the sheet being dragged.
                endlessScrollLoaderCallback.onScrolled(recycler, dx, dy)
                // Force disable drag if recycler intercepting the scroll
                if (dy > 0) {
                    bottomSheetBehavior.isScroll = false
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                endlessScrollLoaderCallback.onScrollStateChanged(recyclerView, newState)
                // Dragging is re-enabled only once scrolling stops with the first item visible. If
                // the manager is not a LinearLayoutManager, the flag is left as it was.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    // enabled drag only when scrolled to the top
                    if (layoutManager?.findFirstVisibleItemPosition() == 0) {
                        bottomSheetBehavior.isScroll = true
                    }
                }
            }
        })

        // Show Skeleton
        recyclerSkeleton = recyclerView
            ?.getSkeleton(
                layoutManager = manager,
                resProgress = R.layout.item_center_card_skeleton,
            )
        // Ten placeholder cards from item_center_card_skeleton are shown until real content
        // arrives.
        recyclerSkeleton?.apply {
            skeletonItemsCount = 10
            show()
        }
        viewModel.stateEmitter.observe(viewLifecycleOwner, stateObserver)
        viewModel.eventEmitter.observe(viewLifecycleOwner, eventObserver)
        viewModel.navigationEmitter.observe(viewLifecycleOwner, navigationObserver)
        // init runs last, after the skeleton and observers exist, with the count from arguments or
        // null.
        viewModel.init(likeCount)
    }

    /**
     * A bottom sheet behavior whose reaction to nested scrolling can be switched off at runtime.
     */
    class CustomBottomSheetBehaviour<V : View> : BottomSheetBehavior<V>() {
        /**
         * When false, nested scrolls from the list neither start on the sheet nor move it before
         * the list scrolls.
         */
        var isScroll = true

        override fun onStartNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: V,
            directTargetChild: View,
            target: View,
            axes: Int,
            type: Int,
        ) = isScroll

        /**
         * Pre-scroll is passed to the base behavior only while isScroll is true; otherwise nothing
         * is consumed.
         */
        override fun onNestedPreScroll(
            coordinatorLayout: CoordinatorLayout,
            child: V,
            target: View,
            dx: Int,
            dy: Int,
            consumed: IntArray,
            type: Int,
        ) {
            if (isScroll) super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }
    }
}
