/*
 * Shows a streamer's referral sections in a list and turns each item click into an analytics event
 * plus a view-model or host action. onViewCreated finds the views, observes three LiveData
 * emitters for the view's lifetime and then asks the view model to load. Each section update stops
 * the indeterminate progress bar, submits the displayed items and tells the host Listener whether
 * there is a referral link. Clicks on the earnings items post navigation events to the view
 * model's emitter, and the navigation observer turns those into Listener calls with a period key.
 */
package com.peltaza.app.streams.components.center.refferal.presentation.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.streams.components.center.BaseStreamCenterTabFragment
import com.peltaza.app.streams.components.center.refferal.data.model.ReferralModel
import com.peltaza.app.streams.components.center.refferal.presentation.adapter.ReferralAdapter
import com.peltaza.app.streams.components.center.refferal.data.mapper.toSimpleUser
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.showToast

import org.koin.androidx.viewmodel.ext.android.viewModel

class StreamReferralFragment : BaseStreamCenterTabFragment(), ReferralAdapter.Listener {

    /**
     * Implemented by the host; calls go through the nullable listener field, so nothing reaches
     * the host until it assigns one.
     */
    interface Listener {
        fun onShowInviteMembersButton(show: Boolean, code: String?)
        fun onOpenReferralMembers(period: String?)
    }

    var listener: Listener? = null

    private var recyclerView: RecyclerView? = null
    /**
     * Set in onViewCreated and cleared in onDestroyView, so every use goes through a safe call.
     */
    var progressBar: ProgressBar? = null

    val viewModel: StreamReferralViewModel by viewModel()
    /**
     * Shows the displayed items and tells the host whether there is a referral link to share.
     */
    private val sectionsObserver = Observer<ReferralModel> { sections ->
        sections ?: return@Observer
        progressBar?.isIndeterminate = false
        adapter.submitList(sections.items.filter { it.display })
        // The link is passed both as a flag and as a value, so a null link gives (false, null) and
        // a non-null link gives (true, link).
        listener?.onShowInviteMembersButton(sections.referralLink != null, sections.referralLink)
    }
    private val eventsObserver = Observer<StreamReferralViewModel.Event> {
        when (it) {
            is StreamReferralViewModel.Event.ShowToast ->
                Toast.makeText(context, it.text, Toast.LENGTH_SHORT).show()
            null -> {}
        }
    }
    private val navigationEventsObserver = Observer<StreamReferralViewModel.NavigationEvent> {
        when (it) {
            // The host receives the period as a string key, "ALL_TIME" or "CURRENT_MONTH".
            StreamReferralViewModel.NavigationEvent.OpenAllTimeMembersScreen -> {
                listener?.onOpenReferralMembers("ALL_TIME")
            }
            StreamReferralViewModel.NavigationEvent.OpenCurrentMontMembersScreen -> {
                listener?.onOpenReferralMembers("CURRENT_MONTH")
            }
            null -> {

            }
        }
    }

    /**
     * Built once per fragment instance, so it outlives each view; it receives this fragment as its
     * click listener.
     */
    val adapter = ReferralAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_stream_referral, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "StreamReferralFragment")

        progressBar = view.findViewById(R.id.progressBar)
        recyclerView = view.findViewById(R.id.recyclerView)

        val btnInviteMembers = view.findViewById<Button>(R.id.btnInviteMembers)

        recyclerView?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.adapter = adapter
        // Returning false lets the RecyclerView still handle the touch for scrolling after the
        // keyboard is hidden.
        recyclerView?.setOnTouchListener { v, _ ->
            closeKeyBoard(v)
            false
        }

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // recreated view does not register them twice.
        viewModel.sectionsEmitter.observe(viewLifecycleOwner, sectionsObserver)
        viewModel.navigationEventEmitter.observe(viewLifecycleOwner, navigationEventsObserver)
        viewModel.eventEmitter.observe(viewLifecycleOwner, eventsObserver)

        // Results come back through sectionsEmitter and eventEmitter, which are already observed
        // by this point.
        viewModel.loadReferralInfo()
    }

    override fun onDestroyView() {
        // The adapter field outlives the view, so it is detached here to keep it from referencing
        // the destroyed RecyclerView.
        recyclerView?.adapter = null
        recyclerView = null
        progressBar = null
        super.onDestroyView()
    }

    override fun onClickApplyCode(code: String) {
        val analytics = viewModel.analytics
        // The apply click is tracked before applyCode runs, whatever the code turns out to be.
        analytics.trackService.trackEvent(
            "click_streamerCenterCodeInput_apply",
            hashMapOf("code" to code).toJson()
        ).enqueue(TrackingRequestCallback)
        viewModel.applyCode(code)
    }

    override fun onClickChat(member: ReferralModel.ReferralItem.MyReferralMembers.Member) {
        val analytics = viewModel.analytics
        analytics.trackService.trackEvent(
            "click_streamerCenterMembers_chat",
            hashMapOf("progress" to member.currentStatus).toJson(),
            member.userId
        ).enqueue(TrackingRequestCallback)
        // If the fragment has no activity, the chat click is still tracked but no thread is
        // opened.
        viewModel.bridge.openThreadWithUser(
            activity ?: return,
            member.toSimpleUser(),
            "pageview_streamerCenter"
        )
    }

    override fun onClickCopyCode(yourCode: ReferralModel.ReferralItem.YourCode) {
        viewModel.analytics.trackService.trackEvent("click_streamerCenterCode_copy")
            .enqueue(TrackingRequestCallback)
        val context = context ?: return
        // The same string resource serves as the clip label and as the toast text.
        val clipboard =
            getContext()?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                ?: return

        val clip = ClipData.newPlainText(
            context.getString(R.string.copied_to_clipboard),
            yourCode.code
        )

        Toast.makeText(context, context.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show()
        clipboard.setPrimaryClip(clip)
    }

    override fun onClickOpenProfile(member: ReferralModel.ReferralItem.MyReferralMembers.Member) {
        viewModel.bridge.openProfile(
            activity ?: return,
            member.toSimpleUser(),
            "pageview_streamerCenter"
        )
    }

    override fun onClickOpenAllTimeEarnings(item: ReferralModel.ReferralItem.MyReferralDiamonds) {
        // Instead of calling the listener directly, this posts to the emitter; the navigation
        // observer then calls onOpenReferralMembers with "ALL_TIME".
        viewModel.analytics.trackClickEarnings(key = "ALL_TIME")
        viewModel.navigationEventEmitter.postValue(
            StreamReferralViewModel.NavigationEvent.OpenAllTimeMembersScreen
        )
    }

    override fun onClickOpenCurrentMonthEarnings(item: ReferralModel.ReferralItem.MyReferralDiamonds) {
        // Same path as the all-time click, ending in onOpenReferralMembers with "CURRENT_MONTH".
        viewModel.analytics.trackClickEarnings(key = "CURRENT_MONTH")
        viewModel.navigationEventEmitter.postValue(
            StreamReferralViewModel.NavigationEvent.OpenCurrentMontMembersScreen
        )
    }

    override fun onFocusCodeInput(editView: View, hasFocus: Boolean, position: Int) {
        // Only a loss of focus is handled, and it closes the keyboard for the field that lost
        // focus; gaining focus does nothing here.
        if (!hasFocus) {
            context?.let {
                it.closeKeyBoard(editView)
            }
        }
    }

   private fun showInvalidReferralCodeError() {
       context?.let { showToast(it, it.getString(R.string.error_invalid_referral_code)) }
   }

    private fun showAlreadyMadeChangesError() {
        context?.let { showToast(it, it.getString(R.string.error_already_made_referral_code_changes)) }
    }

    /**
     * Returns without a toast or copy when there is no context or no clipboard service; otherwise
     * the toast shows before the clip is set.
     */
    private fun copyReferralCode(referralCode: String) {
        context?.let { context ->

            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    ?: return

            val clip = ClipData.newPlainText(
                context.getString(R.string.copied_to_clipboard),
                referralCode
            )

            showToast(context, context.getString(R.string.copied_to_clipboard))
            clipboard.setPrimaryClip(clip)
        }
    }

    override fun trackPageView() {
        // With no model loaded yet, an empty model is used, so the page view reports is_active
        // false and members 0.
        val model = viewModel.sectionsEmitter.value ?: ReferralModel(null, emptyList())
        // Only the first ReferralMembers item is read; the members value defaults to 0 when there
        // is none.
        val referralMembers = model.items.firstOrNull {
            it is ReferralModel.ReferralItem.ReferralMembers
        } as? ReferralModel.ReferralItem.ReferralMembers
        val analytics = viewModel.analytics
        val isActive = referralMembers?.referralSystemActive ?: false
        val members = referralMembers?.members ?: 0
        analytics.trackService.trackEvent(
            "pageview_streamerCenter",
            hashMapOf<String, Any>("is_active" to isActive, "members" to members).toJson()
        ).enqueue(TrackingRequestCallback)

        // An ApplyCode item counts only when its display flag is true; a list whose only ApplyCode
        // item has display false sends no show event.
        val hasApplyCodeVisible = model.items.any {
            (it as? ReferralModel.ReferralItem.ApplyCode)?.display ?: false
        }

        if (hasApplyCodeVisible) {
            viewModel.analytics.trackService.trackEvent("show_streamerCenterCodeInput")
                .enqueue(TrackingRequestCallback)
        }
    }
}
