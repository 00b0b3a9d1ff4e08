/*
 * Shows the idea tabs screen, with a toolbar back button and a create button. onCreate gives the
 * presenter the host activity as its router. onViewCreated then finds the pager and tabs, attaches
 * this view, and builds one IdeasFragment per stored tab setting. setUpPagerAdapter needs mPager
 * and mTabLayout to be assigned first. updateNewTab, called back after an idea is created, needs
 * fragmentPagerAdapter to be set up already, or reading that lateinit property throws.
 */
package com.peltaza.app.presentation.ui.fragments.me.ideas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.presentation.ui.adapters.pagers.IdeasFragmentPagerAdapter
import com.peltaza.app.presentation.ui.fragments.me.ideas.tabs.IdeasFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.tabs.TabLayout
import org.koin.android.ext.android.inject

class IdeasTabsFragment : BatyaFragment(), IdeasTabsView {
    val ideasTabsPresenter: IdeasTabsPresenter by inject()
    lateinit var fragmentPagerAdapter: IdeasFragmentPagerAdapter
    lateinit var mPager: ViewPager
    lateinit var mTabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the host activity does not implement Router; the
        // router must be set here before openCreateIdea can navigate.
        ideasTabsPresenter.router = activity as Router
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ideas_tabs, container, false)
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
            // A back tap enqueues a tracking event, with TrackingRequestCallback handling its
            // result, and then pops the fragment stack through the router.
            setNavigationOnClickListener {
                ideasTabsPresenter.trackService.trackEvent("click_FeatureRequests_back")
                    .enqueue(TrackingRequestCallback)
                (activity as Router).clearStackFragment()
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPager = view.findViewById(R.id.viewpager)
        mTabLayout = view.findViewById(R.id.tabs)
        view.findViewById<View>(R.id.create).onSingleClick {
            ideasTabsPresenter.trackService.trackEvent("click_FeatureRequests_AddNew")
                .enqueue(TrackingRequestCallback)
            ideasTabsPresenter.openCreateIdea()
        }
        // Attaching gives the presenter a non-null mvpView, which it needs to call updateNewTab
        // later.
        ideasTabsPresenter.attachView(this)
        val orderedCategories = arrayListOf<IdeasFragment>()
        val categories =
            ideasTabsPresenter.preferencesHelper.getFunnelSettings().ideaTabs ?: emptyList()
        for (category in categories) {
            val order = category.order
            val title = category.title
            // Each tab keeps its category's title and order, and tabs appear in list order. For
            // example, settings [{order "new"}, {order "top"}] give two tabs, and updateNewTab
            // matches the first one.
            val ideasFragment = IdeasFragment().apply {
                this@apply.title = title
                this@apply.order = order
            }
            orderedCategories.add(ideasFragment)
        }
        setUpPagerAdapter(orderedCategories)
    }

    override fun setUpPagerAdapter(ideaFragmentList: ArrayList<IdeasFragment>) {
        fragmentPagerAdapter = IdeasFragmentPagerAdapter(ideaFragmentList, childFragmentManager)
        mPager.adapter = fragmentPagerAdapter
        // A limit equal to the page count keeps every tab's view alive. For example, with 3 tabs
        // all 3 stay created instead of being destroyed when more than one page away.
        mPager.offscreenPageLimit = fragmentPagerAdapter.count
        // With autoRefresh false, the tabs are not rebuilt when the adapter's data changes.
        mTabLayout.setupWithViewPager(mPager, false)
    }

    /**
     * Returns quietly when no tab has order "new"; otherwise it shows that tab's skeleton and asks
     * its presenter to load again.
     */
    override fun updateNewTab() {
        val newIdeasFragment =
            fragmentPagerAdapter.fragments.find { it.order == "new" } ?: return
        newIdeasFragment.apply {
            recyclerSkeleton.show()
            ideaPresenter.load()
        }
    }
}
