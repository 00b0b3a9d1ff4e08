/*
 * Shows the referral members for one period, picked by the "ARG_TAG_PERIOD" argument, where
 * "CURRENT_MONTH" selects the current month and anything else selects all time. onViewCreated
 * binds the views, sets the toolbar title, registers back handling and observes the view model's
 * two LiveData before asking it to load that period's members, so the first result always has an
 * observer. Member lists go to the adapter or to the empty state, and error events become toasts.
 * Adapter clicks come back through the Listener methods and are passed to the view model.
 */
package com.peltaza.app.streams.components.center.refferal.presentation.members

import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.streams.components.center.refferal.data.model.ReferralModel
import com.peltaza.app.streams.components.center.refferal.presentation.adapter.ReferralMembersAdapter
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.animations.AppInterpolators
import org.koin.androidx.viewmodel.ext.android.viewModel

class StreamReferralMembersListFragment : Fragment(), ReferralMembersAdapter.Listener {

    val viewModel: StreamReferralMembersListViewModel by viewModel()

    private var viewEmptyState: View? = null
    private var btnBack: ImageButton? = null
    private var toolbarTitle: TextView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Built once with this fragment as its listener, so it outlives each view and is attached
     * again to every new RecyclerView in onViewCreated.
     */
    private val adapter = ReferralMembersAdapter(this)

    /**
     * A missing argument or any other string, for example "LAST_WEEK", takes the all-time branch
     * everywhere this is checked.
     */
    val period: String get() = arguments?.getString("ARG_TAG_PERIOD") ?: "ALL_TIME"
    override fun getEnterTransition(): Any? = fragmentTransition
    override fun getExitTransition(): Any? = fragmentTransition
    override fun getReturnTransition(): Any? = fragmentTransition

    // Slides in from the end edge, respecting the layout direction
    val fragmentTransition: Any
        get() {
            // Before the fragment is attached there is no configuration to read, so a plain Slide
            // with default settings is returned.
            if (context == null) return Slide()

            val resources = context?.resources
            val layoutDirection = resources?.configuration?.layoutDirection ?: View.LAYOUT_DIRECTION_LTR
            // END is turned into an absolute side: RIGHT in a left-to-right layout, LEFT in a
            // right-to-left one.
            val start = Gravity.getAbsoluteGravity(Gravity.END, layoutDirection)

            return androidx.transition.Slide(start).apply {
                // The fragment's view is added as the target only when it exists, which it may not
                // when the transition is first requested.
                this@StreamReferralMembersListFragment.view?.let { addTarget(it) }
                interpolator = AppInterpolators.animRapidInterpolator
            }
        }

    val membersObserver = Observer<List<ReferralModel.ReferralItem.MyReferralMembers.Member>> {
        // Maps the period argument to the analytics label, so a missing argument is reported as
        // "all time".
        val detailLevel = if (period == "CURRENT_MONTH") "this month" else "all time"
        // Fires on every emission, including the latest list that LiveData delivers again when a
        // new view starts observing.
        viewModel.analytics.trackService.trackEvent("pageview_streamerCenterEarnings", hashMapOf("detail_level" to detailLevel).toJson())
            .enqueue(TrackingRequestCallback)
        // An empty list shows the empty state without submitting.
        if (it.isEmpty()) {
            viewEmptyState?.visible()
        } else {
            viewEmptyState?.gone()
            adapter.submitList(it)
        }
    }

    /**
     * Only ShowToast exists, and it is dropped when the fragment has no context.
     */
    val eventObserver = Observer<StreamReferralMembersListViewModel.Event> {
        when (it) {
            is StreamReferralMembersListViewModel.Event.ShowToast -> {
                context?.let { ctx -> Toast.makeText(ctx, it.text, Toast.LENGTH_SHORT).show() }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_stream_referral_members_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewEmptyState = view.findViewById(R.id.vgEmptyState)
        btnBack = view.findViewById(R.id.btnBack)
        toolbarTitle = view.findViewById(R.id.toolbarTitle)
        recyclerView = view.findViewById(R.id.recyclerView)

        recyclerView?.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        recyclerView?.adapter = adapter

        // Chooses the title by the same period rule as the load below.
        if (period == "CURRENT_MONTH") {
            toolbarTitle?.setText(R.string.common_current_month)
        } else {
            toolbarTitle?.setText(R.string.common_all_time)
        }

        // Pops the parent's child back stack, or falls back to the activity
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Disabling first lets the activity fallback pass the press on to the next handler
                // instead of calling this one again, and the callback stays disabled from then on.
                isEnabled = false

                parentFragment?.childFragmentManager?.let {
                    it.popBackStack()
                } ?: run {
                    activity?.onBackPressed()
                }
            }
        }

        // Bound to the view's lifecycle, so it is removed when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, callback)

        btnBack?.onSingleClick {
            // Goes through the dispatcher so the toolbar button and the system back press take the
            // same path.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        viewModel.eventEmitter.observe(viewLifecycleOwner, eventObserver)
        viewModel.membersEmitter.observe(viewLifecycleOwner, membersObserver)

        if (period == "CURRENT_MONTH") {
            viewModel.loadCurrentMonthMembers()
        } else {
            viewModel.loadAllTimeMembers()
        }
    }

    override fun onClickChat(member: ReferralModel.ReferralItem.MyReferralMembers.Member) {
    }

    override fun onClickOpenProfile(member: ReferralModel.ReferralItem.MyReferralMembers.Member) {
        // Needs an activity for the bridge, so clicks that arrive while the fragment is detached
        // do nothing.
        activity?.let { viewModel.openProfile(it, member) }
    }
}
