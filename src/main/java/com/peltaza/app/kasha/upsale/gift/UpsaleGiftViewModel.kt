/*
 * Builds the pages of the gift upsale pager from a Kasha and an optional user on an IO coroutine,
 * then posts them as one GiftScreen through pagerEvent. Callers invoke proceedDataForPager and
 * observe pagerEvent. The pages always come in the order start, explain, trial, and a null kasha
 * posts nothing.
 */
package com.peltaza.app.kasha.upsale.gift

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.peltaza.app.R
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.kasha.data.user.KashaUser
import com.peltaza.app.kasha.upsale.gift.data.GiftBundleContent
import com.peltaza.app.kasha.upsale.gift.data.GiftContent
import com.peltaza.app.kasha.upsale.gift.data.GiftDisclaimer
import com.peltaza.app.kasha.upsale.gift.data.GiftItem
import com.peltaza.app.kasha.upsale.gift.data.GiftScreen
import com.peltaza.app.kasha.upsale.gift.data.map.mapToGiftContent
import com.peltaza.app.kasha.upsale.gift.data.map.mapToGiftDisclaimer

import java.util.Calendar

import kotlinx.coroutines.launch

class UpsaleGiftViewModel(application: Application) : BaseViewModel(application) {

    private val pagerEventEmitter = MutableLiveData<GiftScreen>()
    internal val pagerEvent: LiveData<GiftScreen>
        get() = pagerEventEmitter

    internal fun proceedDataForPager(
        kasha: Kasha?,
        user: KashaUser?,
    ) {
        // With no kasha, no coroutine starts and observers keep whatever value they last received.
        if (kasha == null) return
        viewModelScope.launch(IO) {
            val userName = user?.name
            val items = mutableListOf<GiftItem>().apply {
                val name = userName ?: string(R.string.newcomer)
                add(GiftItem.StartItem(name))
            }
            with(kasha.upsale) {
                val content: GiftContent = mapToGiftContent
                // Only the first bundle is used, and an empty bundleList makes first() throw
                // inside the coroutine.
                val bundle: Bundle = bundleList.first()
                val bundleContent: GiftBundleContent = bundle.mapToGiftContent
                val disclaimer: GiftDisclaimer = bundle.mapToGiftDisclaimer

                // The explain page takes its day count from the disclaimer, while the trial date
                // below takes it from bundleContent.
                val trialDuration = disclaimer.trialDuration.toInt()
                items.add(GiftItem.ExplainItem(trialDuration))

                // Trial ends the given number of days from today
                val calendar = Calendar.getInstance()
                val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
                // Calendar.getInstance() is lenient, so overflowing days roll into the next month:
                // Jan 28 plus 7 becomes Feb 4.
                calendar.set(Calendar.DAY_OF_MONTH, currentDay + bundleContent.trialDuration)
                items.add(GiftItem.TrialItem(string(R.string.free), calendar.timeInMillis))
                // postValue is needed because this runs off the main thread, where setValue would
                // throw.
                pagerEventEmitter.postValue(
                    GiftScreen(
                        content,
                        bundleContent,
                        disclaimer,
                        bundle,
                        items.toList(),
                    )
                )
            }
        }
    }
}
