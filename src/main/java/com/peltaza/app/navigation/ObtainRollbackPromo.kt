/*
 * Delegates to the rollback service's obtainPromo from the main navigation view model.
 */
package com.peltaza.app.navigation

suspend fun MainNavigationViewModel.obtainRollbackPromo() {
    rollbackService.obtainPromo()
}
