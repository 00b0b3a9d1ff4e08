/*
 * Shows featured profiles in a two-column grid fed by the shared DialogViewModel's live data, and
 * sends tracking events for page views, profile taps, likes and fragment destruction. On each list
 * update the observer saves the grid's scroll state, submits the new list, then restores that
 * state once the diff is applied, so updates keep the scroll position. The two click lambdas are
 * declared before the adapter because Kotlin runs property initializers in order, and the adapter
 * captures them when it is constructed.
 */
package com.peltaza.app.dialog.ui.featured

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.dialog.db.entity.FeaturedProfileEntity
import com.peltaza.app.dialog.ui.DialogViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FeaturedProfilesFragment : Fragment(R.layout.fragment_featured_profiles) {
	private val dialogViewModel: DialogViewModel by sharedViewModel()

	private lateinit var toolbar: Toolbar
	private lateinit var recyclerView: RecyclerView
	/**
	 * Holds scroll state only from one save to the matching restore inside an update; it is a
	 * plain field and is not written to the saved-instance Bundle.
	 */
	private var layoutMangerState: Parcelable? = null

	/**
	 * Opening the profile needs an attached activity, but the tracking event is enqueued even when
	 * the fragment is detached.
	 */
	private val profileClickListener: (Long) -> Unit = { userId ->
		(activity)?.let { activity ->
			dialogViewModel.dialogsBridge.openUserProfile(userId, activity)
		}
		dialogViewModel.trackHelper.trackService
			.trackEvent("click_featuredProfilesAll_profile", userId)
			.enqueue(TrackingRequestCallback)
	}

	private val likeClickListener: (FeaturedProfileEntity) -> Unit = { profile ->
		dialogViewModel.likeUser(profile)
		dialogViewModel.trackHelper.trackService
			.trackEvent("click_featuredProfilesAll_like", profile.userId)
			.enqueue(TrackingRequestCallback)
	}

	private var adapter = FeaturedProfilesAdapter(profileClickListener, likeClickListener)

	/**
	 * The close event fires whenever this fragment instance is destroyed, not only through the
	 * toolbar's back arrow.
	 */
	override fun onDestroy() {
		super.onDestroy()
		dialogViewModel.trackHelper.trackService
			.trackEvent("click_featuredProfilesAll_close")
			.enqueue(TrackingRequestCallback)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		toolbar = view.findViewById(R.id.toolbar)
		recyclerView = view.findViewById(R.id.recycler_featured_profiles)
		toolbar.setNavigationOnClickListener { activity?.onBackPressed() }

		recyclerView.adapter = adapter

		val layoutManager = GridLayoutManager(context, 2)
		recyclerView.layoutManager = layoutManager
		recyclerView.addItemDecoration(FeaturedProfileCardItemDecorator())

		// Bound to the view lifecycle, so updates stop when the view is destroyed and resume with
		// a fresh view.
		dialogViewModel.featuredProfilesLiveData.observe(viewLifecycleOwner) { items ->
			layoutMangerState = layoutManager.onSaveInstanceState()
			// Only User items reach the grid; any other FeaturedProfilesItem types are dropped
			// here.
			adapter.submitList(items.filterIsInstance<DialogViewModel.DialogUiModel.FeaturedProfilesItem.User>()) {
				layoutMangerState?.let { state ->
					layoutManager.onRestoreInstanceState(state)
				}
			}
			// The check is on the unfiltered list, so the event can carry "[]" when no item is a
			// User; with ids 5 and 9 the label is "[5, 9]" from List.toString, sent on every
			// emission.
			if (items.isNotEmpty()) {
				val userIds = items.filterIsInstance<DialogViewModel.DialogUiModel.FeaturedProfilesItem.User>()
					.map { it.featuredProfile.userId }
				dialogViewModel.trackHelper.trackService
					.trackEvent("pageview_featuredProfilesAll", userIds.toString())
					.enqueue(TrackingRequestCallback)
			}
		}
	}
}
