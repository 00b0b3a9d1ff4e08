/*
 * Navigates to the "participants_list" route, which must be registered in the nav graph.
 */
package com.peltaza.app.experienceV2.ui.page

import androidx.navigation.NavHostController
import androidx.navigation.navigate

class HostParticipantsNavAction(
    private val navigation: NavHostController
) : () -> Unit {
    override fun invoke() {
        navigation.navigate("participants_list")
    }
}
