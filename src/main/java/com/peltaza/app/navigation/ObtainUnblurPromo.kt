/*
 * Delegates to the unblur service's obtainPromo from the main navigation view model.
 */
package com.peltaza.app.navigation

suspend fun MainNavigationViewModel.obtainUnblurPromo() {
    unblurService.obtainPromo()
}
