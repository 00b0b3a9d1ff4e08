/*
 * Loads referral members for the current month or for all time from the repository on the IO
 * dispatcher. A successful result that has data is posted to membersEmitter, and any other result
 * is posted to eventEmitter as a ShowToast event. postValue is used because both loads run off the
 * main thread. Profile opens are handed to the bridge together with a fixed source label.
 */
package com.peltaza.app.streams.components.center.refferal.presentation.members

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.streams.components.center.refferal.data.mapper.toSimpleUser
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.streams.components.StreamComponentsBridge
import com.peltaza.app.streams.components.center.refferal.data.model.ReferralModel
import com.peltaza.app.streams.components.center.refferal.domain.StreamReferralAnalytics
import com.peltaza.app.streams.components.center.refferal.domain.StreamReferralRepository
import kotlinx.coroutines.launch

class StreamReferralMembersListViewModel(
    application: Application,
    val analytics: StreamReferralAnalytics,
    private val repository: StreamReferralRepository,
    private val bridge: StreamComponentsBridge
) : BaseViewModel(application) {

    sealed class Event {
        class ShowToast(val text: String) : Event()
    }

    /**
     * Holds the latest loaded list, which each new observer receives first.
     */
    val membersEmitter = MutableLiveData<List<ReferralModel.ReferralItem.MyReferralMembers.Member>>()
    val eventEmitter = MutableLiveData<Event>()

    fun openProfile(activity: FragmentActivity, member: ReferralModel.ReferralItem.MyReferralMembers.Member) {
        // Converts the member with toSimpleUser and passes "pageview_streamerCenter" as the source
        // label.
        bridge.openProfile(activity, member.toSimpleUser(), "pageview_streamerCenter")
    }

    /**
     * Returns the launched Job, so a caller may cancel it, and it is also cancelled with
     * viewModelScope.
     */
    fun loadCurrentMonthMembers() = viewModelScope.launch(IO) {
        val result = repository.loadReferralMembersForCurrentMonth()
        val referralMembers = result.getOrNull()

        // A success that carries null data is treated as an error and shows a toast.
        if (result.isSuccess() && referralMembers != null) {
            membersEmitter.postValue(referralMembers)
        } else {
            // Falls back to the literal "Error" when the failure carries no error message.
            val errorMsg = result.errorResponseOrNull()?.error?.message ?: "Error"
            eventEmitter.postValue(Event.ShowToast(errorMsg))
        }
    }

    fun loadAllTimeMembers() = viewModelScope.launch(IO) {
        val result = repository.loadReferralMembersForAllTime()
        val referralMembers = result.getOrNull()

        if (result.isSuccess() && referralMembers != null) {
            membersEmitter.postValue(referralMembers)
        } else {
            val errorMsg = result.errorResponseOrNull()?.error?.message ?: "Error"
            eventEmitter.postValue(Event.ShowToast(errorMsg))
        }
    }
}
