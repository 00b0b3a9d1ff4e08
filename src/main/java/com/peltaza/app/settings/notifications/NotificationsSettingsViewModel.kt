/*
 * Backs the notification settings screens: it loads settings sections and streamer items from the
 * repository, keeps them as mutable entities, and rebuilds flat UI item lists that it posts to
 * LiveData. Toggles edit the held entities in place and then rebuild the lists, and separate
 * submit calls send the whole entity lists back. Snooze state lives in the entity's snoozedUntil
 * plus the local selection fields, with a countdown that resets it when the time runs out. Network
 * work runs on safeIO, so results are posted with postValue, and errors are logged and signalled
 * through single events.
 */
package com.peltaza.app.settings.notifications

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.SingleLiveEvent
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.settings.notifications.data.NotificationsSettingsRepository
import com.peltaza.app.settings.notifications.data.entity.NotificationsItemControlEntity
import com.peltaza.app.settings.notifications.data.entity.NotificationsItemControlEntity.GLOBAL
import com.peltaza.app.settings.notifications.data.entity.NotificationsItemTypeEntity.PUSH_SNOOZE
import com.peltaza.app.settings.notifications.data.entity.NotificationsItemTypeEntity.STREAMERS
import com.peltaza.app.settings.notifications.data.entity.NotificationsItemTypeEntity.SWITCH
import com.peltaza.app.settings.notifications.data.entity.NotificationsItemTypeEntity.USER_SWITCH
import com.peltaza.app.settings.notifications.data.entity.NotificationsSettingsItemEntity
import com.peltaza.app.settings.notifications.data.entity.NotificationsSettingsSectionEntity
import com.peltaza.app.settings.notifications.root.NotificationSettingsItem
import com.peltaza.app.settings.notifications.snooze.NotificationsSnoozeItem
import com.peltaza.app.settings.notifications.snooze.SnoozePeriod
import com.peltaza.app.settings.notifications.streamers.NotificationStreamersItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Snooze timestamps handled here are epoch seconds, which is why the formatters multiply by 1000.
 */
class NotificationsSettingsViewModel(
    app: Application,
    val repository: NotificationsSettingsRepository,
    val trackService: TrackService,
    val notificationCenter: InAppNotificationCenter,
) : BaseViewModel(app) {

    /**
     * Used both as the initial selection and as the selection restored after a snooze ends or is
     * deleted.
     */
    val DEFAULT_SNOOZE_PERIOD = SnoozePeriod.ThirtyMinutes

    /**
     * Any exception thrown inside coroutines launched with this context is logged through
     * AnalyticsLogger instead of propagating.
     */
    val safeIO =
        IO + CoroutineExceptionHandler { _, exception -> AnalyticsLogger.logException(exception) }

    val settingsLiveData = MutableLiveData<List<NotificationSettingsItem>>()

    val streamersSettingsLiveData = MutableLiveData<List<NotificationStreamersItem>>()

    val notificationsSnoozeLiveData = MutableLiveData<List<NotificationsSnoozeItem>>()

    /**
     * Posted with Unit when either settings load or streamers load returns an error response.
     */
    val loadSettingsErrorLiveData = SingleLiveEvent<Unit>()
    val snoozeErrorLiveData = SingleLiveEvent<Unit>()

    /**
     * The snooze, switch and streamer entities found here are the same objects that later toggles
     * and snooze updates mutate in place.
     */
    var notificationEntities: List<NotificationsSettingsSectionEntity> = emptyList()
    var streamersEntities: List<NotificationsSettingsItemEntity> = emptyList()

    /**
     * Null means no predefined period is shown as checked in the snooze list.
     */
    var selectedSnoozePeriod: SnoozePeriod? = DEFAULT_SNOOZE_PERIOD
    /**
     * Epoch seconds for a custom snooze end, computed when a custom period is picked, or null
     * otherwise.
     */
    var customSnoozedUntil: Long? = null
    var isSnoozeChecked = false
    /**
     * Holds the running countdown so the next updateSnoozeView can cancel its ticker before
     * starting another.
     */
    var snoozeCountDown: CountDown? = null
    var snoozeUpdated = false

    fun getFormattedDate(until: Long): String {
        val dateFormat = SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US)
        // Input is seconds, so 1_700_000_000 becomes Date(1_700_000_000_000) in milliseconds.
        return dateFormat.format(Date(until * 1_000))
    }

    fun getFormattedTime(until: Long): String {
        val dateFormat = SimpleDateFormat("hh:mm a", Locale.US)
        return dateFormat.format(Date(until * 1_000))
    }

    fun getFormattedTimeAndDate(until: Long): String {
        val calendar = Calendar.getInstance()
        val currentTime = calendar.timeInMillis / 1000
        val message = StringBuilder()
        // Seconds between now and the target; it is negative when the target is already past.
        val difference = until - currentTime

        // The date is added only when the time is more than 23:59 away
        if (difference > 24 * 3600 - 60) {
            message.append(getFormattedTime(until))
            message.append(" \n")
            message.append(getFormattedDate(until))
        } else {
            message.append(getFormattedTime(until))
        }

        return message.toString()
    }

    fun getNotificationSnoozeEntity(): NotificationsSettingsItemEntity? {
        val items = mutableListOf<NotificationsSettingsItemEntity>()
        notificationEntities.forEach { items.addAll(it.items) }
        // Searches all sections in order and returns the first snooze item, or null when no
        // section has one.
        return items.firstOrNull { it.type == PUSH_SNOOZE }
    }

    fun loadNotificationSettingsIfEmpty() {
        viewModelScope.launch(safeIO) {
            repository.getNotificationSettings().apply {
                if (isSuccess()) {
                    getOrNull()?.let {
                        notificationEntities = it
                        val snooze = getNotificationSnoozeEntity()
                        // Snooze counts as active only by a non-null snoozedUntil; the entity's
                        // other fields are not consulted.
                        val isSnoozeEnabled = snooze?.snoozedUntil != null

                        isSnoozeChecked = isSnoozeEnabled
                        if (isSnoozeEnabled) {
                            //This means that we should show user other periods, and not the 30 min one
                            selectedSnoozePeriod = null
                        }

                        updateMainNotificationsView()
                    }
                }

                // Checked independently of the success branch, so an error posts the error event
                // without touching the held entities.
                errorResponseOrNull()?.let {
                    AnalyticsLogger.logException(it.originalError)
                    loadSettingsErrorLiveData.postValue(Unit)
                }
            }
        }
    }

    fun loadNotificationStreamers() {
        viewModelScope.launch(safeIO) {
            repository.getNotificationsStreamers().apply {
                if (isSuccess()) {
                    getOrNull()?.let {
                        streamersEntities = it
                        // Entities are stored before the rebuild because updateStreamersView reads
                        // streamersEntities.
                        updateStreamersView()
                    }
                }

                errorResponseOrNull()?.let {
                    AnalyticsLogger.logException(it.originalError)
                    loadSettingsErrorLiveData.postValue(Unit)
                }
            }
        }
    }

    fun updateSnoozeView() {
        // Stops the previous ticker so that only one countdown can expire and reset the snooze
        // state.
        if (snoozeCountDown != null) {
            snoozeCountDown?.tickerChannel?.cancel()
        }

        val sneezedUntilTimestamp = getNotificationSnoozeEntity()?.snoozedUntil

        // Remaining seconds: with snoozedUntil set to now plus 1800 this gives 1800; a missing
        // timestamp gives 0, so no countdown starts.
        val secondsLeft = sneezedUntilTimestamp?.let {
            val currentTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
            return@let it - currentTime / 1000
        } ?: 0L

        if (secondsLeft > 0L) {
            // When the countdown completes it clears the snooze on the entity and the local
            // fields, then rebuilds the main list, which calls back into this method.
            val countDown = CountDown(viewModelScope, secondsLeft) {
                // Change snoozed to false, set snoozedUntil to null
                getNotificationSnoozeEntity()?.snoozedUntil = null
                customSnoozedUntil = null
                isSnoozeChecked = false
                selectedSnoozePeriod = DEFAULT_SNOOZE_PERIOD
                updateMainNotificationsView()
            }
            snoozeCountDown = countDown
            countDown.start()
        }

        val newList = mutableListOf<NotificationsSnoozeItem>()

        // If snooze isn't enabled add only first one
        if (!isSnoozeChecked) {
            // Only the switch row is posted here, so the period rows and footer are hidden.
            newList.add(NotificationsSnoozeItem.Switch(false))
        } else {
            // If snooze enabled just add all other stuff
            newList.add(NotificationsSnoozeItem.Switch(true))
            newList.add(NotificationsSnoozeItem.DefinedPeriod(SnoozePeriod.ThirtyMinutes))
            newList.add(NotificationsSnoozeItem.DefinedPeriod(SnoozePeriod.OneHour))
            newList.add(NotificationsSnoozeItem.DefinedPeriod(SnoozePeriod.TwoHours))
            newList.add(NotificationsSnoozeItem.DefinedPeriod(SnoozePeriod.EightHours))
            newList.add(NotificationsSnoozeItem.DefinedPeriod(SnoozePeriod.Day))
            newList.add(NotificationsSnoozeItem.DefinedPeriod(SnoozePeriod.Week))

            //-1 is a dummy value because if predefined date is set the custom one is not shown
            //So it must have a value for the list being shown
            var showCustom = false
            var customDate: String? = null
            var customTime: String? = null
            // A custom row shows its date and time only while a custom period is the current
            // selection and customSnoozedUntil is set.
            if (selectedSnoozePeriod is SnoozePeriod.Custom && selectedSnoozePeriod?.durationSeconds != 1L) {
                customSnoozedUntil?.let {
                    customDate = getFormattedDate(it)
                    customTime = getFormattedTime(it)
                }
                showCustom = true
            }
            newList.add(
                NotificationsSnoozeItem.DefinedPeriod(
                    SnoozePeriod.Custom(-1L), showCustom, customDate, customTime
                )
            )

            // Check then selected snooze period
            newList.forEach {
                // Marks the row whose period equals the current selection; with a null selection,
                // as after loading an active snooze, no row is checked.
                if (it is NotificationsSnoozeItem.DefinedPeriod && it.period == selectedSnoozePeriod) {
                    it.isChecked = true
                }
            }

            // The footer with the end time appears only while the entity has a snoozedUntil, not
            // merely when a period is selected.
            sneezedUntilTimestamp?.let { newList.add(NotificationsSnoozeItem.Footer(getFormattedTimeAndDate(it))) }
        }

        notificationsSnoozeLiveData.postValue(newList)
    }

    // Create list of items to show in recycler view
    fun updateMainNotificationsView() {
        // Rebuilding the snooze list first keeps it and its countdown in step with every change to
        // the main list.
        updateSnoozeView()
        val newList = mutableListOf<NotificationSettingsItem>()

        val allItems =
            notificationEntities.let { entities ->
                mutableListOf<NotificationsSettingsItemEntity>().apply {
                    entities.forEach { sections ->
                        addAll(sections.items)
                    }
                }
            }

        // The first GLOBAL item's isEnabled gates every other row; with no GLOBAL item everything
        // may be enabled.
        val isNotificationsMainSwitchChecked =
            allItems.firstOrNull { it.control == GLOBAL }?.isEnabled
                ?: true // main switch is enabled by default

        notificationEntities.forEach { section ->
            newList.add(NotificationSettingsItem.Header(section.title))

            // Reset per section, and changed only by a SECTION switch, so rows listed before that
            // switch in the section use true.
            var isListEnabled = true
            section.items.forEach { item ->
                val isEnabled = isNotificationsMainSwitchChecked && isListEnabled
                when (item.type) {
                    SWITCH -> {
                        when (item.control) {
                            GLOBAL -> {
                                // The global switch itself is always enabled so the user can turn
                                // it back on.
                                newList.add(NotificationSettingsItem.Switch(item, true))
                            }
                            // sections switches are disabled if global is disabled
                            NotificationsItemControlEntity.SECTION -> {
                                isListEnabled = item.isEnabled
                                newList.add(
                                    NotificationSettingsItem.Switch(
                                        item,
                                        isNotificationsMainSwitchChecked
                                    )
                                )
                            }
                            // other switches depend on global and sections controls
                            else -> newList.add(NotificationSettingsItem.Switch(item, isEnabled))
                        }

                    }
                    // The snooze row shows as checked whenever the entity holds a snoozedUntil.
                    PUSH_SNOOZE -> newList.add(
                        NotificationSettingsItem.Snooze(
                            item.title,
                            (item.snoozedUntil != null),
                            isEnabled
                        )
                    )
                    STREAMERS -> newList.add(
                        NotificationSettingsItem.Streamers(
                            item.title,
                            isEnabled
                        )
                    )
                    else -> Unit
                }
            }
            // Each section ends with a spacer row after its items.
            newList.add(NotificationSettingsItem.Space)
        }

        settingsLiveData.postValue(newList)
    }

    fun updateStreamersView() {
        val newList = mutableListOf<NotificationStreamersItem>()
        // Starts false, so streamer rows listed before any SECTION item are shown disabled.
        var areSwitchesEnabled = false
        streamersEntities.forEach { item ->
            if (item.control == NotificationsItemControlEntity.SECTION) {
                areSwitchesEnabled = item.isEnabled
            }
            when (item.type) {
                SWITCH -> {
                    newList.add(NotificationStreamersItem.Switch(item))
                }
                // Each streamer row takes the state of the nearest SECTION item above it in the
                // list.
                USER_SWITCH -> {
                    newList.add(NotificationStreamersItem.Streamer(item, areSwitchesEnabled))
                }
                else -> Unit
            }
        }

        streamersSettingsLiveData.postValue(newList)
    }

    fun submitNotificationsSettings() {
        viewModelScope.launch(safeIO) {
            // Sends the whole held list, including all in-place edits; errors here are only logged
            // and post no event.
            repository.submitNotificationsSettings(notificationEntities).apply {
                if (isSuccess()) {
                    getOrNull()?.let { }
                }

                errorResponseOrNull()?.let {
                    AnalyticsLogger.logException(it.originalError)
                }
            }
        }
    }

    fun submitStreamersSettings() {
        viewModelScope.launch(safeIO) {
            // Sends the whole streamer list; a failure is only logged, so the screen keeps showing
            // the local state.
            repository.submitStreamersSettings(streamersEntities).apply {
                if (isSuccess()) {
                    getOrNull()?.let { }
                }

                errorResponseOrNull()?.let {
                    AnalyticsLogger.logException(it.originalError)
                }
            }
        }
    }

    fun submitSnoozePeriod() {
        viewModelScope.launch(safeIO) {
            // Delete current snooze
            repository.deleteNotificationsSnooze().apply {
                if (isSuccess()) {
                    // Local snooze state is cleared only after the delete call succeeds.
                    // The selection then goes back to the 30-minute default.
                    getNotificationSnoozeEntity()?.snoozedUntil = null
                    selectedSnoozePeriod = DEFAULT_SNOOZE_PERIOD
                    updateMainNotificationsView()
                }

                errorResponseOrNull()?.let {
                    // Local snooze state is left as it was, and the screen is told through
                    // snoozeErrorLiveData.
                    snoozeErrorLiveData.postValue(Unit)
                    AnalyticsLogger.logException(it.originalError)
                }
            }
        }
    }

    fun submitSnoozeUntil(snoozeUntil: Long) {
        viewModelScope.launch(safeIO) {
            // snoozeUntil is epoch seconds, matching the formatters and the countdown arithmetic.
            repository.submitNotificationsSnooze(snoozeUntil).apply {
                if (isSuccess()) {
                    getOrNull()?.let {
                        // Stored before the rebuild so the countdown starts, and before the in-app
                        // message, which reads this value for its subtitle.
                        getNotificationSnoozeEntity()?.snoozedUntil = snoozeUntil
                        updateMainNotificationsView()
                        showSnoozeSetInApp() // show in-app message
                    }
                }

                errorResponseOrNull()?.let {
                    snoozeErrorLiveData.postValue(Unit)
                    AnalyticsLogger.logException(it.originalError)
                }
            }
        }
    }

    fun onSettingsChecked(
        notificationsSettingsItemEntity: NotificationsSettingsItemEntity,
        isChecked: Boolean
    ) {
        // Matches by equality only among the settings sections; streamer entities are not
        // searched, and without a match nothing changes but the list is still rebuilt.
        val entities = getEntities().filter { it == notificationsSettingsItemEntity }

        // Set entity checked
        entities.firstOrNull()?.isEnabled = isChecked

        // Refresh recyclerview
        updateMainNotificationsView()
    }

    /**
     * Only the local selection and the snooze list change here; nothing is sent until
     * submitSnoozeUntil is called.
     */
    fun onSnoozePeriodSelected(period: SnoozePeriod?) {
        snoozeUpdated = false
        selectedSnoozePeriod = period

        // For a custom period the end is now plus its duration: Custom(7200) gives current epoch
        // seconds plus 7200.
        customSnoozedUntil = if (period is SnoozePeriod.Custom) {
            val calendar = Calendar.getInstance()
            (calendar.timeInMillis / 1000) + period.durationSeconds
        } else {
            null
        }

        updateSnoozeView()
    }

    /**
     * Same flattening as getNotificationSnoozeEntity, returning every item of every section in
     * order.
     */
    private fun getEntities(): List<NotificationsSettingsItemEntity> {
        val entities = mutableListOf<NotificationsSettingsItemEntity>()
        notificationEntities.forEach { section ->
            entities.addAll(section.items)
        }

        return entities
    }

    fun showSnoozeSetInApp() {
        // Runs on the main dispatcher, apart from the IO work that triggered it.
        viewModelScope.launch(Dispatchers.Main) {
            val isSnoozeEnabled = getNotificationSnoozeEntity()
            // With no snooze entity or no snoozedUntil the subtitle falls back to an empty string.
            val subtitle = isSnoozeEnabled?.snoozedUntil?.let {
                val timeAndDate = getFormattedTimeAndDate(it)
                return@let String.format(
                    getApplication<Application>().getString(R.string.notifications_snoozed),
                    timeAndDate
                )
            } ?: ""
            val title = getApplication<Application>().getString(R.string.notifications_snoozed_title)
            // Builds the payload for the in-app message center; the keys and values are fixed
            // except for the title and subtitle.
            val jsonObject = try {
                JSONObject().apply {
                    put("type", "local_snooze_enabled")
                    put("s", 999999999L)
                    put("n", title)
                    put("m", subtitle)
                    put("inappShow", true)
                    put("i", "bell")
                }


            } catch (e: JSONException) {
                e.printStackTrace()
                // A JSON failure yields null, which is still passed to addJsonObject.
                null
            }

            notificationCenter.addJsonObject(jsonObject)
        }
    }

    fun trackEvent(event: String) {
        // The request is enqueued with TrackingRequestCallback, so the result is handled by that
        // callback and not awaited here.
        viewModelScope.launch(safeIO) {
            trackService.trackEvent(event)
                .enqueue(TrackingRequestCallback)
        }
    }
}
