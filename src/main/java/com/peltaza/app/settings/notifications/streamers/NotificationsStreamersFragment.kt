/*
 * Shows the streamer notification settings as a list whose rows come from
 * NotificationStreamersAdapter, fed by the shared view model's streamersSettingsLiveData. Row
 * toggles write isEnabled into the view model's streamersEntities and then call
 * updateStreamersView, so the list is driven only by the view model. Pausing the fragment calls
 * submitStreamersSettings. A load error shows a toast and leaves the screen, and avatar taps open
 * a profile.
 */
package com.peltaza.app.settings.notifications.streamers

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.profile.data.OpenProfileData
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.settings.notifications.NotificationsSettingsViewModel
import com.peltaza.app.settings.notifications.data.entity.NotificationsItemControlEntity
import com.peltaza.app.settings.notifications.data.entity.NotificationsSettingsItemEntity
import org.jetbrains.anko.support.v4.withArguments
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class NotificationsStreamersFragment : Fragment(R.layout.fragment_toolbar_recycler_view) {

    private val TRACK_PAGE_VIEW = "pageview_push_settings_streamers"

    /**
     * Scoped to the host activity through sharedViewModel, so other fragments of that activity see
     * the same instance and the same streamer entities.
     */
    private val viewModel: NotificationsSettingsViewModel by sharedViewModel()

    private lateinit var toolbar: Toolbar
    private lateinit var recyclerView: RecyclerView

    private val switchListener: (entity: NotificationsSettingsItemEntity, isChecked: Boolean) -> Unit =
        { entity, isChecked ->
            viewModel.apply {
                // A SECTION toggle updates the first SECTION entity in streamersEntities, which
                // may not be the passed instance. Other rows are matched by equals, and when
                // nothing matches the update is skipped but the view is still refreshed.
                if (entity.control == NotificationsItemControlEntity.SECTION) {
                    streamersEntities.find { it.control == NotificationsItemControlEntity.SECTION }?.isEnabled = isChecked
                } else
                    streamersEntities.find { it == entity }?.isEnabled = isChecked
                updateStreamersView()
            }
        }

    private val profileListener: (entity: NotificationsSettingsItemEntity) -> Unit =
        { entity ->
            entity.userId?.let {
                val profile = ProfileFragment().withArguments(
                    "profile_config" to OpenProfileData(it.toLong())
                ).apply {
                    callBack = null
                }
                (activity as? Router)?.stackFragment(profile)
            }
        }

    override fun onPause() {
        super.onPause()
        // Called on every pause, so the current settings are submitted whenever the screen goes to
        // the background or is left.
        viewModel.submitStreamersSettings()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        recyclerView = view.findViewById(R.id.recycler_view)

        toolbar.setTitle(R.string.settings_notifications_streamers_title)
        toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }

        // Requested before the observers attach, but LiveData still delivers its latest value to
        // an observer that registers later, so the result is not missed.
        viewModel.loadNotificationStreamers()

        val adapter = NotificationStreamersAdapter(switchListener, profileListener)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // With no item animator, rows resubmitted after a toggle are redrawn in place without
        // change animations.
        recyclerView.itemAnimator = null

        viewModel.streamersSettingsLiveData
            .observe(viewLifecycleOwner) { list ->
                adapter.submitList(list)
            }

        viewModel.loadSettingsErrorLiveData
            .observe(viewLifecycleOwner) {
                // The toast needs an attached context, but the back-stack pop runs either way, so
                // a load failure always closes the screen.
                context?.let { Toast.makeText(it, R.string.settings_error_message, Toast.LENGTH_SHORT).show() }
                parentFragmentManager.popBackStack()
            }

        viewModel.trackEvent(TRACK_PAGE_VIEW)
    }
}
