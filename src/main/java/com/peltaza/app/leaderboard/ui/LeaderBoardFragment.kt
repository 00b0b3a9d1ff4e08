/*
 * Shows a leaderboard screen whose user type, leaderboard type and starting tab come from the
 * arguments bundle. It builds three page fragments into a ViewPager2 and labels the matching tabs
 * through TabLayoutMediator. The back button, system back and the info button all call into the
 * view model. Its navigation events are observed here to either show the info bottom sheet or pop
 * the back stack. Arguments should come from newInstance, because the lazy properties read exactly
 * those keys.
 */
package com.peltaza.app.leaderboard.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.leaderboard.data.LeaderBoardRepository
import com.peltaza.app.leaderboard.data.LeaderBoardViewModel
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.ui.pages.LeaderBoardPageFragment
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Leaderboard screen with three pages whose categories depend on the leaderboard type.
 */
class LeaderBoardFragment : Fragment() {

    companion object {
        /**
         * Stores the three values under the keys that the lazy properties below read back; the
         * enums go into the bundle as Serializable values.
         */
        fun newInstance(
            userType: LeaderBoardCategoryEntity.UserType,
            leaderboarType: LeaderBoardRepository.LeadrboardType,
            initialTabPosition: Int
        ) : LeaderBoardFragment {
            val fragment = LeaderBoardFragment()
            fragment.arguments = bundleOf(
                "arg.user.type" to userType,
                "arg.leaderboard.type" to leaderboarType,
                "arg.initial.position" to initialTabPosition
            )
            return fragment
        }
    }

    // Lazily obtained viewModel
    private val viewModel: LeaderBoardViewModel by viewModel()

    /**
     * Falls back to STREAMERS when there are no arguments or the stored value is not a UserType.
     * Being lazy, it reads the arguments on first access rather than at construction.
     */
    private val type by lazy {
        val arg = arguments?.get("arg.user.type")
        (arg as? LeaderBoardCategoryEntity.UserType) ?: LeaderBoardCategoryEntity.UserType.STREAMERS
    }

    /**
     * Falls back to STREAMS_LEADERBOARD under the same conditions, and it decides which three
     * categories the pages show.
     */
    private val leaderBoardType by lazy {
        val arg = arguments?.get("arg.leaderboard.type")
        (arg as? LeaderBoardRepository.LeadrboardType) ?: LeaderBoardRepository.LeadrboardType.STREAMS_LEADERBOARD
    }

    /**
     * getInt yields 0 for a missing key and the elvis covers null arguments, so both cases open
     * the first tab; for example, 2 on a streams leaderboard opens the Daily tab.
     */
    private val initialPosition by lazy {
        arguments?.getInt("arg.initial.position") ?: 0
    }

    /**
     * View references stay null until onViewCreated assigns them, which is why every use below is
     * null-safe.
     */
    private var btnBack: ImageButton? = null
    private var btnInfo:ImageButton? = null
    private var toolbarTitle: TextView? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null

    /**
     * OpenInfo shows the info sheet and Close leaves the screen.
     */
    private val navigationObserver = Observer<LeaderBoardViewModel.NavigationEvent> {
            // Any event other than OpenInfo and Close is ignored by the empty else branch.
            event-> when(event) {
                LeaderBoardViewModel.NavigationEvent.OpenInfo->{
                    // The sheet receives the user type under "arg.user_type", a different key from
                    // this fragment's own "arg.user.type".
                    LeaderBoardInfoBottomSheetDialogFragment(requireContext())
                        .apply { arguments = bundleOf("arg.user_type" to type) }
                        .show(childFragmentManager, "LeaderBoardInfoFragment")
                }
                // Pops the parent manager's back stack, so the close button and system back both
                // end up here after going through the view model.
                LeaderBoardViewModel.NavigationEvent.Close -> parentFragmentManager.popBackStack()
            else->{

                }
            }
    }

    /**
     * Enabled from creation, so system back never reaches the default handler while this view is
     * alive and is turned into a view model close request instead.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.close()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View {
        return inflater.inflate(R.layout.fragment_streamers_leaderboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(this.activity, "StreamersLeaderBoardFragment")
        // Registered against viewLifecycleOwner, so the callback is removed automatically when the
        // view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressedCallback)

        // Observing with the view lifecycle stops events once the view is gone, so they never try
        // to show a dialog on a torn-down view.
        viewModel.navigationEventEmitter.observe(viewLifecycleOwner, navigationObserver)

        btnBack = view.findViewById(R.id.btnBack)
        btnInfo = view.findViewById(R.id.btnInfo)
        tabLayout = view.findViewById(R.id.tabLayout)
        viewPager = view.findViewById(R.id.viewPager)
        toolbarTitle = view.findViewById(R.id.toolbarTitle)

        // The title comes from string resources for streamers and viewers, while the profile type
        // loads the current user's name asynchronously.
        if (type === LeaderBoardCategoryEntity.UserType.STREAMERS) {
            toolbarTitle?.text = getString(R.string.stream_streamers)
        } else if (type === LeaderBoardCategoryEntity.UserType.VIEWERS) {
            toolbarTitle?.text = getString(R.string.stream_viewers)
        } else if (type === LeaderBoardCategoryEntity.UserType.PROFILE) {
            // This runs in the fragment's lifecycleScope, so the coroutine is cancelled when the
            // fragment is destroyed; the title is set only when the user lookup returns.
            lifecycleScope.launch {
                this@LeaderBoardFragment.toolbarTitle?.text = viewModel.bridge.getCurrentUser().name
            }

            // The profile type has no info sheet entry point, so its button is hidden.
            btnInfo?.gone()
        }

        btnBack?.onSingleClick {
            viewModel.close()
        }

        // The click is tracked asynchronously before the view model is asked to open the info
        // sheet.
        btnInfo?.onSingleClick {
            viewModel.trackingHelper.trackService
                .trackEvent("click_LiveStreamSectionLeaderboardInfo")
                .enqueue(TrackingRequestCallback)
            viewModel.openInfoInternal()
        }

        // Prepare pages according to leaderboard type
        val pages = when (leaderBoardType) {
            // The order all time, weekly, daily must match the tab titles assigned to positions 0,
            // 1 and 2 below.
            LeaderBoardRepository.LeadrboardType.STREAMS_LEADERBOARD -> {
                arrayListOf(
                    LeaderBoardPageFragment.newInstance(LeaderBoardCategoryEntity.Category.ALL_TIME, type, leaderBoardType),
                    LeaderBoardPageFragment.newInstance(LeaderBoardCategoryEntity.Category.WEEKLY, type, leaderBoardType),
                    LeaderBoardPageFragment.newInstance(LeaderBoardCategoryEntity.Category.DAILY, type, leaderBoardType)
                )

            }
            // The order followers, following, gifters must likewise match the profile tab
            // positions 0 to 2.
            LeaderBoardRepository.LeadrboardType.PROFILE_LEADERBOARD -> {
                arrayListOf(
                    LeaderBoardPageFragment.newInstance(LeaderBoardCategoryEntity.Category.FOLLOWERS, type, leaderBoardType),
                    LeaderBoardPageFragment.newInstance(LeaderBoardCategoryEntity.Category.FOLLOWING, type, leaderBoardType),
                    LeaderBoardPageFragment.newInstance(LeaderBoardCategoryEntity.Category.ALL_GIFTERS, type, leaderBoardType)
                )
            }
        }

        val pager = viewPager
        // The adapter must be set before TabLayoutMediator.attach, which fails on a pager without
        // an adapter.
        pager?.adapter = LeaderBoardPagerAdapter(this, pages)

        if (tabLayout != null && pager != null) {
            // With autoRefresh set to true, the mediator rebuilds the tabs whenever the adapter's
            // data changes.
            com.google.android.material.tabs.TabLayoutMediator(tabLayout!!, pager, true) { tab, position ->
                if (leaderBoardType === LeaderBoardRepository.LeadrboardType.STREAMS_LEADERBOARD) {
                    when (position) {
                        0 -> {
                            tab.text = context?.getString(R.string.stream_leaderboard_tab_all_time)
                        }
                        1 -> {
                            tab.text = context?.getString(R.string.stream_leaderboard_tab_weekly)
                        }
                        2 -> {
                            tab.text = context?.getString(R.string.stream_leaderboard_tab_daily)
                        }
                    }
                } else if (leaderBoardType === LeaderBoardRepository.LeadrboardType.PROFILE_LEADERBOARD) {
                    when (position) {
                        0 -> {
                            tab.text = getString(R.string.leaderboard_followers)
                        }
                        1 -> {
                            tab.text = getString(R.string.leaderboard_following)

                        }
                        2 -> {
                            tab.text = getString(R.string.leaderboard_gifters)

                        }
                    }
                }
            }.attach()

            // The pager jumps without animation, and only after the mediator is attached so the
            // selected tab follows it.
            pager.setCurrentItem(initialPosition, false)
        }

        // The info screen check runs only for the streams leaderboard, not for the profile
        // leaderboard.
        if (leaderBoardType == LeaderBoardRepository.LeadrboardType.STREAMS_LEADERBOARD) {
            viewModel.checkAndShowInfoScreen(type)
        }
    }

    /**
     * Each transition getter builds a fresh Slide, so enter, exit and return never share a
     * Transition instance.
     */
    override fun getEnterTransition(): Any = createSlideTransition()

    override fun getExitTransition(): Any = createSlideTransition()

    override fun getReturnTransition(): Any = createSlideTransition()

    // Slides from the end edge, resolved against the current layout direction
    private fun createSlideTransition(): Transition {
        // The value 0 is the left-to-right direction, used when there is no context; in a
        // right-to-left layout END resolves to the left edge.
        val layoutDirection = context?.resources?.configuration?.layoutDirection ?: 0
        val transition: Transition = Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection))
        // The slide targets the fragment's root view only when that view already exists.
        view?.let { transition.addTarget(it) }
        return transition
    }

    /**
     * Returns the prebuilt page instances by position, so the item count is always the size of the
     * list passed in, here three.
     */
    private class LeaderBoardPagerAdapter(fragment: Fragment, private val pages: List<Fragment>) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = pages.size
        override fun createFragment(position: Int): Fragment = pages[position]
    }
}
