/*
 * Waits 400 ms, then pops the child back stack down through the entry named
 * PhoneValidationFragment, logging an IllegalStateException instead of letting it escape.
 */
package com.peltaza.app.profile_completion_checklist.presentation

import androidx.fragment.app.FragmentManager
import com.peltaza.app.common.AnalyticsLogger
import kotlinx.coroutines.delay

internal suspend fun popPhoneValidationAfterDelay(fragment: ProfileCompletionChecklistFragment) {
    delay(400L)
    try {
        fragment.childFragmentManager.popBackStackImmediate("PhoneValidationFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    } catch (e: IllegalStateException) {
        AnalyticsLogger.logException(e)
    }
}
