/*
 * Navigates to the "request_list" route after a pause. The work runs in the given scope, so invoke
 * returns at once.
 */
package com.peltaza.app.experienceV2.ui.page

import androidx.navigation.NavHostController
import androidx.navigation.navigate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RequestListLauncher(
    private val scope: CoroutineScope,
    private val navigation: NavHostController
) {
    operator fun invoke() {
        scope.launch {
            // If the scope is cancelled during the 600 ms wait, the navigation never happens.
            delay(600L)
            navigation.navigate("request_list")
        } // задержка
    }
}
