/*
 * Builds the data for a three-page reminder pager from a Kasha and publishes it through LiveData.
 * proceedDataForPager maps the upsale and its first bundle into content and disclaimer, and builds
 * the pager items on the IO dispatcher. It then posts one ReminderScreen, which observers of
 * pagerEvent receive.
 */
package com.peltaza.app.kasha.upsale.reminder

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.kasha.upsale.reminder.data.ReminderItem
import com.peltaza.app.kasha.upsale.reminder.data.ReminderScreen
import com.peltaza.app.kasha.upsale.reminder.data.map.mapToReminder
import com.peltaza.app.kasha.upsale.reminder.data.map.mapToReminderContent
import com.peltaza.app.kasha.upsale.reminder.data.map.mapToReminderDisclaimer
import java.util.Calendar
import kotlinx.coroutines.launch

class UpsaleReminderViewModel(app: Application) : BaseViewModel(app) {

    private val pagerEventEmitter = MutableLiveData<ReminderScreen>()
    internal val pagerEvent: LiveData<ReminderScreen>
        get() = pagerEventEmitter

    internal fun proceedDataForPager(kasha: Kasha?) {
        // A null Kasha posts nothing, so observers keep whatever screen they last received.
        kasha ?: return
        viewModelScope.launch(IO) {
            val pagerList = mutableListOf<ReminderItem>()

            val upsale = kasha.upsale
            val upsaleContent = upsale.mapToReminder
            // bundleList must hold at least one bundle, and only the first one feeds the screen.
            val bundle = upsale.bundleList.first()
            val bundleContent = bundle.mapToReminderContent
            val bundleDisclaimer = bundle.mapToReminderDisclaimer

            // The progress page takes its duration from the disclaimer, while the trial date below
            // uses the bundle content's duration.
            pagerList.add(ReminderItem.ProgressItem(bundleDisclaimer.trialDuration.toInt()))

            // Day on which the trial ends
            val calendar = Calendar.getInstance()
            val todayDay = calendar.get(Calendar.DAY_OF_MONTH)
            // Calendar is lenient by default, so overflowing days roll into the next month: on the
            // 28th of a 31-day month, a duration of 7 sets day 35, which becomes the 4th.
            calendar.set(Calendar.DAY_OF_MONTH, todayDay + bundleContent.trialDuration)
            pagerList.add(
                ReminderItem.TrialItem(
                    string(R.string.free),
                    calendar.timeInMillis
                )
            )

            pagerList.add(ReminderItem.RemindItem())

            // postValue is required because this runs off the main thread; isRotten is true only
            // for the exact type "upsale_rotten".
            pagerEventEmitter.postValue(
                ReminderScreen(
                    upsale.type == "upsale_rotten",
                    upsaleContent,
                    bundleContent,
                    bundleDisclaimer,
                    bundle,
                    pagerList.toList()
                )
            )
        }
    }
}
