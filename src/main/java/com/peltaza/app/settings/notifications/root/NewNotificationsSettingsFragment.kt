/*
 * Shows the notification settings list on a toolbar screen, backed by a view model shared with the
 * host activity. On view creation it wires up the toolbar, points the presenter's router at the
 * host activity and loads settings only if none are cached. It then renders every settings
 * emission through the adapter. Adapter callbacks send switch changes to the view model, asking
 * for confirmation before the global switch is turned off, and push the snooze or streamers
 * screens through the router. Pending changes are submitted whenever the fragment pauses.
 */
package com.peltaza.app.settings.notifications.root

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.presentation.ui.fragments.me.settings.SettingsPresenter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.settings.notifications.NotificationsSettingsViewModel
import com.peltaza.app.settings.notifications.data.entity.NotificationsItemControlEntity
import com.peltaza.app.settings.notifications.data.entity.NotificationsSettingsItemEntity
import com.peltaza.app.settings.notifications.snooze.NotificationsSnoozeFragment
import com.peltaza.app.settings.notifications.streamers.NotificationsStreamersFragment

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class NewNotificationsSettingsFragment : Fragment(R.layout.fragment_toolbar_recycler_view) {
    private lateinit var recyclerView: RecyclerView
    private lateinit var toolbar: Toolbar
    private val viewModel by sharedViewModel<NotificationsSettingsViewModel>()
    private val settingsPresenter by inject<SettingsPresenter>()

    override fun onPause() {
        super.onPause()
        // This runs on every pause, so edits are saved without an explicit save action.
        viewModel.submitNotificationsSettings()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        recyclerView = view.findViewById(R.id.recycler_view)
        toolbar.setTitle(R.string.settings_notifications_main_title)
        toolbar.setNavigationOnClickListener {
            requireActivity().finish()
        }
        // The host activity must implement Router, or this cast throws; the navigation listeners
        // below go through this router.
        settingsPresenter.router = activity as Router
        // Loading is skipped when the shared view model already holds settings, such as when the
        // view is recreated.
        if (viewModel.settingsLiveData.value == null) {
            viewModel.loadNotificationSettingsIfEmpty()
        }

        val adapter = NotificationsSettingsAdapter(
            switchListener, snoozeListener, streamersListener
        )
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // With no item animator, rows updated by submitList redraw without change animations.
        recyclerView.itemAnimator = null

        viewModel.settingsLiveData.observe(viewLifecycleOwner) { viewData ->
            adapter.submitList(viewData)
        }

        // A load failure leaves nothing to show, so the screen reports the error and navigates
        // back.
        viewModel.loadSettingsErrorLiveData.observe(viewLifecycleOwner) {
            Toast.makeText(
                context,
                R.string.general_error,
                Toast.LENGTH_LONG
            ).show()
            activity?.onBackPressed()
        }
        viewModel.snoozeErrorLiveData.observe(viewLifecycleOwner) {
            Toast.makeText(
                context,
                getString(
                    R.string.unable_to_save_setting,
                    viewModel.getNotificationSnoozeEntity()?.title
                ),
                Toast.LENGTH_SHORT
            ).show()
        }
        viewModel.trackEvent(TRACK_PAGE_VIEW)
    }

    /**
     * Only turning the GLOBAL control off asks for confirmation: GLOBAL with newValue false opens
     * the dialog, while GLOBAL turned on, or any other control turned off, goes straight to the
     * view model. The tracking event fires at once, before the dialog is answered.
     */
    val switchListener: (NotificationsSettingsItemEntity, Boolean, SwitchCompat) -> Unit =
        { item: NotificationsSettingsItemEntity, newValue: Boolean, switchView: SwitchCompat ->

            val isNotificationsGlobalOff = item.control == NotificationsItemControlEntity.GLOBAL && !newValue

            if (isNotificationsGlobalOff) {
                // The dialog text differs depending on whether a snooze entity is currently
                // present.
                val hasSnoozeEntityActive =
                    viewModel.getNotificationSnoozeEntity() != null
                val message =
                    if (hasSnoozeEntityActive) R.string.settings_notifications_confirm_disable_all else R.string.settings_notifications_confirm_disable_all_no_snooze
                AlertDialog.Builder(context)
                    .setTitle(getString(R.string.settings_notifications_confirm_disable_all_title))
                    .setMessage(getString(message))
                    .setPositiveButton(getString(R.string.common_disable)) { dialog: DialogInterface, which: Int ->
                        viewModel.onSettingsChecked(item, newValue)
                        dialog.dismiss()
                    }
                    .setNegativeButton(getString(R.string.cancel)) { dialog: DialogInterface, which: Int ->
                        switchView.isChecked = !newValue
                        viewModel.onSettingsChecked(item, !newValue)
                        dialog.dismiss()
                    }.show()
            } else {
                viewModel.onSettingsChecked(item, newValue)
            }
            viewModel.trackEvent(TRACK_PUSH_SETTING_SET)
        }

    /**
     * Both navigation listeners do nothing when the presenter has no router.
     */
    val snoozeListener: () -> Unit =
        {
            viewModel.trackEvent(TRACK_SNOOZE_CLICK)
            settingsPresenter.router?.stackFragment(NotificationsSnoozeFragment(), true)
        }

    private val streamersListener: () -> Unit =
        {
            viewModel.trackEvent(TRACK_STREAMERS_CLICK)
            settingsPresenter.router?.stackFragment(NotificationsStreamersFragment(), true)
        }

    companion object {
        private const val TRACK_PAGE_VIEW = "pageview_push_settings"
        private const val TRACK_PUSH_SETTING_SET = "click_push_settings_set"
        private const val TRACK_SNOOZE_CLICK = "click_push_settings_snooze"
        private const val TRACK_STREAMERS_CLICK = "click_push_settings_streamers"
    }
}
