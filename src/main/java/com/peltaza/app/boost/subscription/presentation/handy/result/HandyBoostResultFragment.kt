/*
 * Shows the results of a boost as a two-column grid of notification-center events, with a title
 * and subtitle chosen by whether the boost is still active. Arguments are read lazily, the adapter
 * is built in onViewCreated, and items arrive from the view model's centerEventsEmitter through
 * observers bound to the view lifecycle. Item taps and deep links go back to the view model or its
 * navigation emitter. The view model is asked to load results only after the observers are
 * attached. Both the system back press and the back button log analytics before leaving.
 */
package com.peltaza.app.boost.subscription.presentation.handy.result

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.boost.data.SubBoostScreen
import com.peltaza.app.boost.subscription.domain.HandyBoostAnalytics
import com.peltaza.app.center.adapters.CenterEventsAdapter
import com.peltaza.app.center.adapters.CenterEventsItemDecoration
import com.peltaza.app.center.adapters.CenterEventsListener
import com.peltaza.app.center.adapters.holders.CenterActionButtonIconBinder
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.data.CenterEventsType
import com.peltaza.app.counters.EventObserver
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.data.model.pojo.notificationcenter.Center
import com.peltaza.app.gallery.CenterEventsObserver
import com.peltaza.app.gallery.NavigationObserver
import com.peltaza.app.presentation.ui.utils.GlideApp
import com.peltaza.app.presentation.ui.views.recycler.managers.WrapContentGridLayoutManager
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.ui.alphaShowAnim
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.isVisible
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class HandyBoostResultFragment : Fragment(), CenterEventsListener {

    val viewModel: HandyBoostResultViewModel by viewModel()

    internal val analytics: HandyBoostAnalytics by inject()

    internal val promoFactory = PromoFactory()

    private var recyclerView: RecyclerView? = null

    private var btnBack: View? = null

    private var toolbarTitle: TextView? = null

    private var tvTitle: TextView? = null

    private var tvSubtitle: TextView? = null

    private var scrollView: NestedScrollView? = null

    internal var adapter: CenterEventsAdapter? = null

    /**
     * Null only when there is no arguments bundle, which makes centerEvenstType fall back to LIKES
     * and skips loadResults; a stored number that matches no type maps to ALL. A missing key reads
     * as 0 and goes through the same lookup.
     */
    private val eventType: CenterEventsType? by lazy {
        val typeNumber = arguments?.getInt(ARG_TAG_TYPE) ?: return@lazy null
        CenterEventsType.values().find { it.type == typeNumber }
            ?: CenterEventsType.ALL
    }

    /**
     * Null only when there is no arguments bundle, because getInt returns 0 for a missing key.
     */
    private val count: Int? by lazy { arguments?.getInt(ARG_TAG_RESULT_COUNT) }

    private val isBoostIsActive: Boolean by lazy {
        arguments?.getBoolean(ARG_TAG_IS_BOOST_ACTIVE) ?: false
    }

    val handyBoost: SubBoostScreen.HandyBoost? by lazy {
        arguments?.getParcelable(ARG_TAG_HANDY_BOOST)
    }

    private val eventObserver: Observer<HandyBoostResultViewModel.Event> = EventObserver(this)

    private val navigationObserver: Observer<HandyBoostResultViewModel.Navigation> =
        NavigationObserver(this)

    /**
     * Enabled from the start and registered against the view lifecycle, so it handles back presses
     * only while the view exists.
     */
    private val onBackPressDispatcher = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            analytics.trackEventWithHandyBoostData(
                "click_handyBoostResults_close",
                boostState = handyBoost?.boostState,
                likes = handyBoost?.boostPerformance?.likes?.count,
                views = handyBoost?.boostPerformance?.views?.count,
            )
            // Disabled before leaving so that the activity fallback, which goes through the same
            // dispatcher, cannot call this handler again and loop.
            isEnabled = false
            // popBackStack returns Unit, so the activity fallback runs only when there is no
            // parent fragment or child manager.
            parentFragment?.childFragmentManager?.popBackStack()
                ?: activity?.onBackPressed()
        }
    }

    override val centerEvenstType: CenterEventsType
        get() = eventType ?: CenterEventsType.LIKES

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_handy_boost_result_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvSubtitle = view.findViewById(R.id.tvSubtitle)
        btnBack = view.findViewById(R.id.btnBack)
        toolbarTitle = view.findViewById(R.id.toolbarTitle)
        recyclerView = view.findViewById(R.id.recyclerView)
        scrollView = view.findViewById(R.id.scrollView)

        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressDispatcher)

        // Calls the same handler so that the button and the system back press log identical
        // analytics and leave the same way.
        btnBack?.onSingleClick {
            onBackPressDispatcher.handleOnBackPressed()
        }

        // The toolbar title fades in on the first downward scroll while it is hidden and is hidden
        // again at the very top. For example, going from 0 to 40 shows it, and returning to 0
        // hides it.
        scrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { v, _, scrollY, _, oldY ->
            if (scrollY > oldY && toolbarTitle?.isVisible() == false) {
                toolbarTitle?.alphaShowAnim()
            }
            if (scrollY == 0) {
                toolbarTitle?.gone()
            }
        })

        // The title and subtitle both depend on the active flag. An active boost gets the results
        // title and the likes subtitle, otherwise the success title and the viewers subtitle, with
        // count formatted into the subtitle.
        tvTitle?.text = if (isBoostIsActive) {
            getString(R.string.sub_boost_boost_results)
        } else {
            getString(R.string.sub_boost_you_boost_was_successful)
        }

        tvSubtitle?.text = if (isBoostIsActive) {
            getString(R.string.sub_boost_you_boost_likes_subtitle, count)
        } else {
            getString(R.string.sub_boost_you_boost_viewers_subtitle, count)
        }

        val context = this.context
        // Two columns per row.
        val mLayoutManager = WrapContentGridLayoutManager(context, 2)
        mLayoutManager.isItemPrefetchEnabled = true
        recyclerView?.layoutManager = mLayoutManager
        recyclerView?.addItemDecoration(
            CenterEventsItemDecoration()
        )
        // Reactions may be null, in which case the connect-instead-of-crush flag defaults to
        // false.
        val reactions = viewModel.preferencesHelper.getFunnelSettings().reactions
        adapter = CenterEventsAdapter(
            false,
            GlideApp.with(this),
            this,
            FunnelResponse.NotificationCenterCardType.BASIC,
            false,
            CenterActionButtonIconBinder(
                reactions
            ),
            reactions?.connectInsteadOfMajorCrush ?: false
        )
        recyclerView?.adapter = adapter

        // All three observers are tied to viewLifecycleOwner, so they are removed with the view
        // and attached again when it is recreated.
        viewModel.centerEventsEmitter.observe(viewLifecycleOwner, CenterEventsObserver(this))
        viewModel.eventEmitter.observe(viewLifecycleOwner, eventObserver)
        viewModel.navigationEmitter.observe(viewLifecycleOwner, navigationObserver)

        // Loading is requested only after the observers are in place.
        eventType?.let { type ->
            viewModel.loadResults(type)
        }
    }

    override fun onPromoClick(deepLink: Uri?) {
    }

    override fun onClickDeleteCenterEvent(position: Int, item: CenterEventItem.CenterItem) {
        viewModel.deleteCenterEvent(position, item)
    }

    override fun onCenterItemActionClick(event: CenterEventItem.CenterItem) {
        viewModel.onCenterItemActionClick(event)
    }

    /**
     * Posts navigation requests instead of navigating directly, so the navigation observer
     * performs the screen change.
     */
    override fun onCenterItemDeepLinkClick(
        deepLink: String,
        event: CenterEventItem.CenterItem
    ) {
        // Deep links are only handled for events that carry a user
        val user = event.user ?: return
        // Deep links that match none of these cases are ignored.
        when (deepLink) {
            Center.DeepLinks.CHAT.deepLink -> viewModel.navigationEmitter.postValue(
                HandyBoostResultViewModel.Navigation.OpenThread(user, viewModel.pageView)
            )
            Center.DeepLinks.EDIT.deepLink -> viewModel.navigationEmitter.postValue(
                HandyBoostResultViewModel.Navigation.OpenEditProfile(viewModel.pageView)
            )
            Center.DeepLinks.FINDER.deepLink -> viewModel.navigationEmitter.postValue(
                HandyBoostResultViewModel.Navigation.OpenFinder
            )
            Center.DeepLinks.ME.deepLink -> viewModel.navigationEmitter.postValue(
                HandyBoostResultViewModel.Navigation.OpenUserMe
            )
            // Passes the tapped item along so that a like made on the profile can update that
            // item's action here.
            Center.DeepLinks.PROFILE.deepLink -> viewModel.navigationEmitter.postValue(
                HandyBoostResultViewModel.Navigation.OpenProfile(viewModel.pageView, event)
            )
            Center.DeepLinks.SETTINGS.deepLink -> viewModel.navigationEmitter.postValue(
                HandyBoostResultViewModel.Navigation.OpenSettings
            )
        }
    }

    override fun onCenterItemLongClick(item: CenterEventItem.CenterItem) {
    }

    override fun onWinbackPromoTooltipBinded() {
    }

    override fun trackRecentlyActive(itemPosition: Long) {
    }

    override fun joinStream(userId: Long) {
    }

    override fun onWinBackPromoClick(item: CenterEventItem.CenterWinbackPromoHeaderItem) {
    }

    override fun boostHandyPromoClick(itemId: String) {
    }

    override fun onEmptyPromoClick() {
    }

    override fun onMatchExpiredClick(item: CenterEventItem.CenterItem) {
    }

    override fun boostStatusPromoClick(isSuccess: Boolean) {
    }

    private companion object {

        const val ARG_TAG_HANDY_BOOST = "ARG_TAG_HANDY_BOOST"

        const val ARG_TAG_TYPE = "ARG_TAG_TYPE"

        const val ARG_TAG_RESULT_COUNT = "ARG_TAG_RESULT_COUNT"

        const val ARG_TAG_IS_BOOST_ACTIVE = "ARG_TAG_IS_BOOST_ACTIVE"
    }
}
