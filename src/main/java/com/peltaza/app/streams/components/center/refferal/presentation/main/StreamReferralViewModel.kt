/*
 * Loads referral sections from the repository into LiveData and applies referral codes, reporting
 * failures to the UI. loadReferralInfo posts the model to sectionsEmitter, or a toast event on
 * failure. applyCode, on success, edits the cached model in place, or reloads it when none is
 * cached. Both run on IO, so they post values rather than set them, and the failure notification
 * switches to Main before calling the bridge.
 */
package com.peltaza.app.streams.components.center.refferal.presentation.main

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.peltaza.app.R
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.streams.components.StreamComponentsBridge
import com.peltaza.app.streams.components.center.refferal.data.model.ReferralModel
import com.peltaza.app.streams.components.center.refferal.domain.StreamReferralAnalytics
import com.peltaza.app.streams.components.center.refferal.domain.StreamReferralRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StreamReferralViewModel(
    application: Application,
    val analytics: StreamReferralAnalytics,
    private val repository: StreamReferralRepository,
    val bridge: StreamComponentsBridge,
) : BaseViewModel(application) {

    /**
     * Holds the last loaded model, which applyCode reads and rewrites, so its value must already
     * be loaded for a local edit to happen.
     */
    val sectionsEmitter = MutableLiveData<ReferralModel>()

    val eventEmitter = MutableLiveData<Event>()

    val navigationEventEmitter = MutableLiveData<NavigationEvent>()

    fun loadReferralInfo() {
        viewModelScope.launch(context = IO) {
            val result = repository.loadReferralInfo()
            val value = result.getOrNull()

            // A successful result whose value is null still counts as a failure and shows a toast.
            if (result.isSuccess() && value != null) {
                sectionsEmitter.postValue(value)
            } else {
                eventEmitter.postValue(Event.ShowToast(text = result.errorResponseOrNull()?.error?.message ?: "Error"))
            }
        }
    }

    fun applyCode(code: String) {
        viewModelScope.launch(context = IO) {
            val result = repository.applyReferralCode(code)
            if (result.isSuccess()) {
                // Once a code is applied, the apply-code section is switched off locally
                val model: ReferralModel? = sectionsEmitter.value?.let { referralModel ->
                    referralModel.copy(items = referralModel.items.map { item ->
                        if (item is ReferralModel.ReferralItem.ApplyCode) {
                            ReferralModel.ReferralItem.ApplyCode(false, item.key, item.title, item.description)
                        } else {
                            item
                        }
                    })
                }
                // The model is null when nothing was loaded yet, so the full section list is
                // fetched instead.
                if (model != null) {
                    sectionsEmitter.postValue(model)
                } else {
                    loadReferralInfo()
                }
            } else {
                withContext(context = Main) {
                    // The title comes from a string resource, and the message falls back to
                    // "Error" when the response has none.
                    this@StreamReferralViewModel.bridge.showSystemInAppNotification(this@StreamReferralViewModel.getString(R.string.thread_status_error), result.errorResponseOrNull()?.error?.message
                        ?: "Error", false)
                }
            }
        }
    }

    sealed class NavigationEvent {
        object OpenCurrentMontMembersScreen : NavigationEvent()

        object OpenAllTimeMembersScreen : NavigationEvent()
    }

    sealed class Event {
        class ShowToast(val text: String) : Event()
    }
}
