/*
 * Resets the rollback_tooltip preference to false; apply writes it without waiting for the disk.
 */
package com.peltaza.app.finder

import com.peltaza.app.data.local.PreferencesHelper

object MissedMatchPrefsReset : Function1<PreferencesHelper, Unit> {
    override fun invoke(helper: PreferencesHelper) {
        helper.sharedPreferences.edit().putBoolean("rollback_tooltip", false).apply()
    }
}
