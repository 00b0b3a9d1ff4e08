/*
 * Delegates to the compatibility checks service's obtainPromo from the main navigation view model.
 */
package com.peltaza.app.navigation

suspend fun MainNavigationViewModel.obtainCompatibilityPromo() {
    compatibilityChecksService.obtainPromo()
}
