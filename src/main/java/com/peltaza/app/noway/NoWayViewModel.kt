/*
 * Drives the banned-account screen by telling observers of navigationLiveData when the account is
 * no longer banned. Two paths post the same Navigation.UnBan value: a socket UnBan event arriving
 * while the view model lives, and checkIfUserBanned, which refreshes the user before reading the
 * stored ban flag.
 */
package com.peltaza.app.noway

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.SingleLiveEvent
import com.peltaza.app.owner.data.OwnerSettings
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.socket.SocketNotifier
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class NoWayViewModel(
    private val ownerSettings: OwnerSettings,
    private val ownerUserRepository: OwnerUserRepository
) : ViewModel() {

    val navigationLiveData = SingleLiveEvent<Navigation>()

    init {
        // Collection runs in viewModelScope, so the socket subscription stops when the view model
        // is cleared.
        SocketNotifier.listenEvents()
            .filterIsInstance<SocketNotifier.NodeEvent.UnBan>()
            .onEach {
                navigationLiveData.postValue(Navigation.UnBan)
            }.launchIn(viewModelScope)
    }

    fun checkIfUserBanned() {
        viewModelScope.launch {
            // Failures while refreshing the user or reading the ban state are ignored
            runCatching {
                // The refresh runs first so isBanned reads updated state; if it throws, the ban
                // check is skipped and nothing is posted.
                ownerUserRepository.updateUser()
                if (!ownerSettings.isBanned()) {
                    navigationLiveData.postValue(Navigation.UnBan)
                }
            }
        }
    }

}
