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
import com.peltaza.app.ui.closeKeyBoard

import org.koin.androidx.viewmodel.ext.android.viewModel

class StreamReferralFragment : BaseStreamCenterTabFragment(), ReferralAdapter.Listener {

    interface Listener {
        fun onShowInviteMembersButton(show: Boolean, code: String)
        fun onOpenReferralMembers(tabId: String)
    }

    var listener: Listener? = null

    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null

    val viewModel: StreamReferralViewModel by viewModel()
    /**
     * Shows the invite button when a YourCode item has a non-empty description or an ApplyCode
     * item is hidden; other item types leave the flag unchanged.
     */
    private val sectionsObserver = Observer<ReferralModel> { sections ->
        var codeAvailableForSharing = false
        sections.items.forEach {
            when(it) {
                is ReferralModel.ReferralItem.YourCode -> {
                    codeAvailableForSharing = it.description.isNotEmpty()
                }
                is ReferralModel.ReferralItem.ApplyCode -> {
                    codeAvailableForSharing = !it.display
                }
                else -> {}
            }
            if (codeAvailableForSharing) {
                return@forEach
            }
        }

        // The host is told about the button before the list is replaced, and the progress bar
        // hides on every emission, including an empty list.
        listener?.onShowInviteMembersButton(codeAvailableForSharing, code = viewModel.getInvitationCode())
        progressBar?.hide()
        adapter.items = sections.items
    }
    private val eventsObserver = Observer<StreamReferralViewModel.Event> {
        when (it) {
            StreamReferralViewModel.Event.ShowLoading -> {
            }
            StreamReferralViewModel.Event.HideLoading -> {
            }
            StreamReferralViewModel.Event.ShowErrorNetwork -> TODO()
            StreamReferralViewModel.Event.ShowErrorUnexpected -> TODO()
            is StreamReferralViewModel.Event.ShowInvalidReferralCode -> showInvalidReferralCodeError()
            StreamReferralViewModel.Event.ShowAlreadyMadeChange -> showAlreadyMadeChangesError()
            is StreamReferralViewModel.Event.CopyReferralCode -> copyReferralCode(it.code)
        }
    }
    private val navigationEventsObserver = Observer<StreamReferralViewModel.NavigationEvent> {
        when (it) {
            StreamReferralViewModel.NavigationEvent.OpenAllTimeMembersScreen -> {
                // The host receives these tab ids as plain strings, so renaming one changes what
                // the listener gets.
                listener?.onOpenReferralMembers("MyReferralAllTimeMembersScreen")
            }
            StreamReferralViewModel.NavigationEvent.OpenCurrentMontMembersScreen -> {
                listener?.onOpenReferralMembers("MyReferralCurrentMonthMembersScreen")
            }
            StreamReferralViewModel.NavigationEvent.OpenReferralActivation -> {
                listener?.onOpenReferralMembers("MyReferralActivationScreen")
            }
            null -> {

            }
        }
    }

    /**
     * The adapter is created once per fragment and outlives its views, so each new view reuses it
     * and keeps its items.
     */
    private val adapter = ReferralAdapter(this)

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
        // Returning false leaves the touch unconsumed, so scrolling and item clicks still work
        // after the keyboard closes.
        recyclerView?.setOnTouchListener { v, _ ->
            closeKeyBoard(v)
            false
        }

        // Observers are bound to the view lifecycle, so they detach when the view is destroyed and
        // rebind on the next onViewCreated.
        viewModel.sectionsEmitter.observe(viewLifecycleOwner, sectionsObserver)
        viewModel.navigationEventEmitter.observe(viewLifecycleOwner, navigationEventsObserver)
        viewModel.eventEmitter.observe(viewLifecycleOwner, eventsObserver)

        // Loading starts only after all three observers are attached.
        viewModel.loadReferralInfo()
    }

    override fun onClickApplyCode(code: String) {
        val analytics = viewModel.analytics
        analytics.trackService.trackEvent(
            "click_streamerCenterCodeInput_apply",
            hashMapOf("code" to code).toJson()
        ).enqueue(TrackingRequestCallback)
        // Tracking is enqueued without waiting for a result, so applying the code never depends on
        // the tracking call.
        viewModel.applyCode(code)
    }

    override fun onClickChat(member: ReferralModel.ReferralItem.MyReferralMembers.Member) {
        val analytics = viewModel.analytics
        analytics.trackService.trackEvent(
            "click_streamerCenterMembers_chat",
            hashMapOf("progress" to member.currentStatus).toJson(),
            member.userId
        ).enqueue(TrackingRequestCallback)
        // If the fragment is detached, the thread is not opened, but the chat click has already
        // been tracked.
        viewModel.bridge.openThreadWithUser(
            activity ?: return,
            member.toSimpleUser(),
            "pageview_streamerCenter"
        )
    }

    override fun onClickCopyCode(yourCode: ReferralModel.ReferralItem.YourCode) {
        viewModel.analytics.trackService.trackEvent("click_streamerCenterCode_copy")
            .enqueue(TrackingRequestCallback)
        // Without a context or clipboard service, nothing is copied and no toast is shown; the
        // copy click is still tracked.
        val context = context ?: return
        val clipboard =
            getContext()?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                ?: return

        val clip = ClipData.newPlainText(
            context.getString(R.string.copied_to_clipboard),
            yourCode.code
        )

        // The toast appears before the clip is set.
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
        viewModel.analytics.trackClickEarnings(timePeriod = "ALL_TIME")
        // postValue delivers asynchronously on the main thread; navigationEventsObserver turns the
        // event into a listener call.
        viewModel.navigationEventEmitter.postValue(
            StreamReferralViewModel.NavigationEvent.OpenAllTimeMembersScreen
        )
    }

    override fun onClickOpenCurrentMonthEarnings(item: ReferralModel.ReferralItem.MyReferralDiamonds) {
        viewModel.analytics.trackClickEarnings(timePeriod = "CURRENT_MONTH")
        viewModel.navigationEventEmitter.postValue(
            StreamReferralViewModel.NavigationEvent.OpenCurrentMontMembersScreen
        )
    }

    override fun onFocusCodeInput(editView: View, hasFocus: Boolean, position: Int) {
        // The keyboard closes only when the input loses focus, not when it gains it.
        if (!hasFocus) {
            context?.let {
                it.closeKeyBoard(editView)
            }
        }
    }

   private fun showInvalidReferralCodeError() {
       context?.getString(R.string.error_invalid_referral_code)?.let(::showToast)
   }

    private fun showAlreadyMadeChangesError() {
        context?.getString(R.string.error_already_made_referral_code_changes)?.let(::showToast)
    }

    private fun copyReferralCode(referralCode: String) {
        context?.let { context ->

            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    ?: return

            val clip = ClipData.newPlainText(
                context.getString(R.string.copied_to_clipboard),
                referralCode
            )

            context.showToast(context.getString(R.string.copied_to_clipboard))
            clipboard.setPrimaryClip(clip)
        }
    }

    override fun trackPageView() {
        // Before any sections arrive, an empty model is used, so the page view reports is_active
        // false and members 0.
        val model = viewModel.sectionsEmitter.value ?: ReferralModel(null, emptyList())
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

        // The code-input impression is sent only when some ApplyCode item is displayed at the time
        // of the page view.
        val hasApplyCodeVisible = model.items.any {
            (it as? ReferralModel.ReferralItem.ApplyCode)?.display ?: false
        }

        if (hasApplyCodeVisible) {
            viewModel.analytics.trackService.trackEvent("show_streamerCenterCodeInput")
                .enqueue(TrackingRequestCallback)
        }
    }
}
