/*
 * Hosts the streamer center: a two-page pager with a referral tab and a diamonds tab, plus a
 * shared container for detail screens pushed onto the child back stack. Both tabs report back to
 * it as listeners. The referral tab decides whether an invite button is offered, and
 * PageSelectedCallback reads the public button fields and flag to keep that button limited to the
 * first page. Back presses pop the child stack first and hand control to the activity only when
 * that stack is empty.
 */
package com.peltaza.app.streams.components.center

import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import com.peltaza.app.navigation.helpers.ShareTexts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel
import com.peltaza.app.streams.components.center.diamonds.presentation.MyDiamondsFragment
import com.peltaza.app.streams.components.center.refferal.domain.StreamReferralAnalytics
import com.peltaza.app.streams.components.center.refferal.presentation.main.StreamReferralFragment
import com.peltaza.app.streams.components.center.refferal.presentation.members.StreamReferralMembersListFragment
import com.peltaza.app.streams.components.payment.presentation.PaymentAutomationFragment
import com.peltaza.app.ui.adapters.SimplePagerAdapter
import com.peltaza.app.ui.animations.AppInterpolators
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.isAlive
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import org.jetbrains.anko.support.v4.withArguments
import org.koin.android.ext.android.inject

class StreamingCenterFragment : Fragment(),
	StreamReferralFragment.Listener,
	MyDiamondsFragment.Listener {
	
	private val analytics: StreamReferralAnalytics by inject()
	private var viewPager: ViewPager2? = null
	private var tabLayout: TabLayout? = null
	private var btnBack: ImageButton? = null
	/**
	 * Public so PageSelectedCallback can toggle it; assigned in onViewCreated and null until then.
	 */
	var btnInviteMembers: View? = null
	var inviteButtonShadow: View? = null
	/**
	 * Set only by onShowInviteMembersButton; PageSelectedCallback reads it on each page change.
	 */
	var isInviteButtonShowed: Boolean = false

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_streaming_center, container, false)
	}
	
	/**
	 * Uses replace, so the current container content is swapped out, unlike openPaymentAutomation,
	 * which adds on top; the back stack entry lets the back handler undo it.
	 */
	override fun onOpenReferralMembers(period: String?) {
		with(childFragmentManager.beginTransaction()) {
			val fr = StreamReferralMembersListFragment().apply {
				arguments = Bundle().apply {
					putString("ARG_TAG_PERIOD", period)
				}
			}
			replace(R.id.fragmentContainer, fr)
			addToBackStack("StreamReferralMembersListFragment")
			// Allowing state loss avoids an exception when this runs after the state is saved, at
			// the cost of the transaction possibly not surviving recreation.
			commitAllowingStateLoss()
		}
	}
	
	override fun onShowInviteMembersButton(isInviteShowed: Boolean, referralLink:String?) {
		this.isInviteButtonShowed = isInviteShowed
		if (isInviteShowed) {
			// Example: if the referral tab reports while the diamonds page (index 1) is current,
			// the button stays hidden until the pager returns to index 0.
			val isVisible = (viewPager != null) && viewPager!!.currentItem == 0
			btnInviteMembers?.setVisible(isVisible)
			inviteButtonShadow?.setVisible(isVisible)
			// The click handler is set again on each call, so it always shares the most recent
			// referral link; nothing is shared if the link or context is null.
			btnInviteMembers?.onSingleClick {
				analytics.trackService.trackEvent("click_streamerCenterLink_invite").enqueue(TrackingRequestCallback)
				referralLink?.let { link -> context?.let { context -> ShareTexts.shareText(context, link) } }
			}
		} else {
			btnInviteMembers?.gone()
			inviteButtonShadow?.gone()
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		AnalyticsLogger.setCurrentScreen(activity, "StreamerCenterFragment")
		btnBack = view.findViewById(R.id.btnBack)
		inviteButtonShadow = view.findViewById(R.id.inviteButtonShadow)
		btnInviteMembers = view.findViewById(R.id.btnInviteMembers)
		
		val pagesAdapter = SimplePagerAdapter<Fragment>(this)
		viewPager = view.findViewById(R.id.viewPager)
		viewPager?.orientation = ViewPager2.ORIENTATION_HORIZONTAL
		viewPager?.adapter = pagesAdapter
		tabLayout = view.findViewById(R.id.tabLayout)
		// A limit of 3 is above the page count, so both tabs stay created while the pager lives.
		viewPager?.offscreenPageLimit = 3

		// Order matters: index 0 must be the referral tab, because the invite-button rule and the
		// delayed first page view both assume position 0.
		pagesAdapter.pages = listOf(
			StreamReferralFragment().apply {
				listener = this@StreamingCenterFragment
			},
			MyDiamondsFragment().apply {
				listener = this@StreamingCenterFragment
			},
		)
		pagesAdapter.notifyDataSetChanged()

		tabLayout?.let { tabLayout ->
			viewPager?.let { viewPager ->
				TabLayoutMediator(tabLayout, viewPager, true) { tab: TabLayout.Tab, position: Int ->
				}.attach()
			}
		}

		// Posting defers this until the pager has been laid out; the page-change callback is
		// registered in the same deferred block.
		viewPager?.post {
			// the first tab is tracked after a short delay, the others on page selection
			(pagesAdapter.pages.getOrNull(0) as? BaseStreamCenterTabFragment?)?.apply {
				// Waits until the tab itself is resumed, then two more seconds; runCatching stops
				// a tracking failure from crashing the coroutine.
				lifecycleScope.launchWhenResumed {
					delay(TimeUnit.SECONDS.toMillis(2))
					if (this@apply.isAlive()) {
						runCatching {
							trackPageView()
						}
					}
				}
			}
			viewPager?.registerOnPageChangeCallback(PageSelectedCallback(pagesAdapter, this))
		}

		// The callback is tied to viewLifecycleOwner, so it is removed when this view is
		// destroyed.
		val backCallback = object : OnBackPressedCallback(true) {
			override fun handleOnBackPressed() {
				if (childFragmentManager.backStackEntryCount == 0) {
					// Disabling first makes the dispatcher skip this callback on the forwarded
					// press; without that, activity.onBackPressed would call it again in a loop.
					// It stays disabled afterward.
					isEnabled = false
					activity?.onBackPressed()
				} else {
					runCatching {
						childFragmentManager.popBackStackImmediate()
					}
				}
			}
		}
		activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
		// The toolbar back button runs the same logic as a system back press.
		btnBack?.onSingleClick {
			backCallback.handleOnBackPressed()
		}
	}

	override fun openPaymentAutomation(
		reward: MyDiamondsInfoModel.Reward.CashReward,
		listener: PaymentAutomationFragment.Listener
	) {
		with(childFragmentManager.beginTransaction()) {
			setCustomAnimations(
				R.anim.enter_from_right,
				R.anim.exit_to_left,
				R.anim.enter_from_left,
				R.anim.exit_to_right
			)
			// The reward goes into the arguments, while the listener is set as a field on the new
			// instance.
			add(R.id.fragmentContainer, PaymentAutomationFragment().withArguments(
				"ARG_TAG_REWARD" to reward
			).apply {
				this.listener = listener
			}).addToBackStack("PaymentAutomationFragment")
			commitAllowingStateLoss()
		}
	}

	/**
	 * With no context, a framework Slide with default settings is returned. Otherwise, END is
	 * resolved by layout direction, for example to the right edge in left-to-right layouts and to
	 * the left in right-to-left ones, and the slide targets this fragment's root view when one
	 * exists.
	 */
	private fun getFragmentTransition(): Any {
		if (context == null) {
			return Slide()
		}
		val gravity = Gravity.getAbsoluteGravity(
			Gravity.END, context?.resources?.configuration?.layoutDirection ?: 0
		)
		return androidx.transition.Slide(gravity).apply {
			this@StreamingCenterFragment.view?.let {
				addTarget(it)
			}
			setInterpolator(AppInterpolators.animRapidInterpolator)
		}
	}

	/**
	 * Enter, exit and return each build a fresh transition through getFragmentTransition.
	 */
	override fun getEnterTransition(): Any? {
		return getFragmentTransition()
	}

	override fun getExitTransition(): Any? {
		return getFragmentTransition()
	}

	override fun getReturnTransition(): Any? {
		return getFragmentTransition()
	}
}
