/*
 * A closed set of navigation events for the live connect flow. Data variants carry the channel,
 * user, complaints or thread ids that their destination needs. Object variants are signals without
 * arguments, such as a permission check or an error.
 */
package com.peltaza.app.liveconnect.ui

import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.report.Complaint

sealed class LiveConnectNavigation {
    object START : LiveConnectNavigation()
    data class GameFound(val channelId: String) : LiveConnectNavigation()
    object GoToGame : LiveConnectNavigation()
    object CheckAudioPermission : LiveConnectNavigation()
    data class LeaveFromChannel(val channelId: String) : LiveConnectNavigation()
    data class ShowUserReport(
        val user: SimpleUser,
        val complaints: List<Complaint>,
    ) : LiveConnectNavigation()

    data class OpenThread(
        val userId: Long,
        val channelId: String
    ) : LiveConnectNavigation()

    object ShowPrimeTimeError : LiveConnectNavigation()
    object ShowLookingForGenderError : LiveConnectNavigation()
}
