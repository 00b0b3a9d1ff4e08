/*
 * Shows the snooze settings screen as a toolbar and a list fed by the shared view model's live
 * data. Clicks on the switch and on periods only change view-model state, and a custom period goes
 * through a date picker and then a time picker. When the fragment pauses, that state is written
 * once: the snooze is either cleared, or set to now plus the selected duration. snoozeUpdated
 * keeps the same state from being written twice.
 */
package com.peltaza.app.settings.notifications.snooze

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.settings.notifications.NotificationsSettingsViewModel
import com.peltaza.app.settings.notifications.clearSnoozePeriod
import com.peltaza.app.settings.notifications.snoozeUntil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

import java.util.Calendar
import java.util.TimeZone

import kotlinx.coroutines.launch

import kotlin.jvm.internal.Ref

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class NotificationsSnoozeFragment : Fragment(R.layout.fragment_toolbar_recycler_view) {

    /**
     * The view model is shared at activity scope through Koin, so selections persist after this
     * screen closes and are read again in onPause.
     */
    val viewModel by sharedViewModel<NotificationsSettingsViewModel>()

    private lateinit var toolbar: Toolbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var root: View

    private val TRACK_PAGE_VIEW = "pageview_push_settings_snooze"
    private val TRACK_SNOOZE_SET = "click_push_settings_snooze_set"
    private val TRACK_SNOOZE_UNPAUSE = "click_push_settings_snooze_unpause"

    /**
     * Marks the state as unsaved so the next onPause writes it, and falls back to
     * DEFAULT_SNOOZE_PERIOD when snooze is switched on with nothing selected.
     */
    private val snoozeSwitchListener: (Boolean) -> Unit = {
        viewModel.apply {
            snoozeUpdated = false
            isSnoozeChecked = it
            if (it && selectedSnoozePeriod == null) {
                selectedSnoozePeriod = DEFAULT_SNOOZE_PERIOD
            }
            updateSnoozeView()

            if (!it) {
                // Only turning snooze off is tracked here; the period listener tracks period
                // choices.
                trackEvent(TRACK_SNOOZE_UNPAUSE)
            }
        }
    }

    /**
     * The set event is tracked as soon as a period is clicked, before any custom pickers return,
     * so it is logged even if no time is chosen afterwards.
     */
    private val snoozePeriodListener: (SnoozePeriod) -> Unit = {

        if (it is SnoozePeriod.Custom) {
            // After a date is picked, ask for the time of day and apply the resulting period
            val datePickedListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                val resultCalendar = Calendar.getInstance()
                // This mutable holder is overwritten with a fresh Calendar when the time is
                // picked, so "now" is measured at that moment rather than when the date was
                // chosen.
                val nowCalendar = Ref.ObjectRef<Calendar>()
                nowCalendar.element = Calendar.getInstance()
                val timePickedListener = CustomSnoozeTimePickedListener(
                    resultCalendar, year, monthOfYear, dayOfMonth, nowCalendar, this@NotificationsSnoozeFragment
                )
                val timePickerDialog = TimePickerDialog.newInstance(
                    { _, hourOfDay, minute, _ -> timePickedListener(hourOfDay, minute) },
                    true
                )
                activity?.supportFragmentManager?.let { manager ->
                    timePickerDialog.show(manager, "timePickerDialog")
                }
            }
            val now = Calendar.getInstance()
            val datePickerDialog = DatePickerDialog
                .newInstance(datePickedListener, now)
            // Days before today cannot be picked; an earlier time on today's date is still
            // rejected by the time listener.
            val minDate = Calendar.getInstance()
            datePickerDialog.minDate = minDate
            activity?.supportFragmentManager?.let { manager ->
                datePickerDialog.show(manager, "datePickerDialog")
            }

        } else {
            viewModel.onSnoozePeriodSelected(it)
        }

        viewModel.trackEvent(TRACK_SNOOZE_SET)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        recyclerView = view.findViewById(R.id.recycler_view)
        this.root = view.findViewById(R.id.root)

        toolbar.setTitle(R.string.settings_notifications_snooze_title)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }

        this.root.setBackgroundColor(resources.getColor(R.color.image_placeholder))

        val adapter = NotificationsSnoozeAdapter(snoozeSwitchListener, snoozePeriodListener)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null

        viewModel.notificationsSnoozeLiveData.observe(
            viewLifecycleOwner,
            Observer { adapter.submitList(it) }
        )

        viewModel.trackEvent(TRACK_PAGE_VIEW)
    }

    override fun onPause() {
        super.onPause()

        val viewModel = this.viewModel

        // Skips the write when an earlier pause already saved this state; the switch listener sets
        // the flag back to false.
        if (!viewModel.snoozeUpdated) {

            viewModel.snoozeUpdated = true

            if (!viewModel.isSnoozeChecked) {
                // Runs on the shared view model's scope with safeIO, so the write is tied to the
                // view model's lifetime and not to this fragment's.
                viewModel.viewModelScope.launch(viewModel.safeIO) {
                    viewModel.clearSnoozePeriod()
                }
            } else {
                viewModel.selectedSnoozePeriod?.let {
                    val durationSeconds = it.durationSeconds
                    // Epoch seconds plus the duration: with 3600 seconds selected at 1,000,000 s,
                    // snoozeUntil receives 1,003,600. The UTC calendar does not affect
                    // timeInMillis, which is the same in every zone.
                    val instant =
                        Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis / 1000 +
                                durationSeconds
                    viewModel.viewModelScope.launch(viewModel.safeIO) {
                        viewModel.snoozeUntil(instant)
                    }
                }
            }
        }
    }
}
