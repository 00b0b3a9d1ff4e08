package com.peltaza.app.presentation.ui.activities.splash

/**
 * Runs the version-19 step once per upgrade, and only for a logged-in user; a missing
 * "last_version" reads as 1, so it counts as older.
 */
suspend fun SplashPresenter.attachViewTasks() {
    val sharedPreferences = preferencesHelper.sharedPreferences
    if (sharedPreferences.getInt("last_version", 1) < 19
        && isUserLoggedIn()
    ) {
        // The new version is stored before trackUpdate, so the step won't repeat on later launches
        // even if tracking is off.
        sharedPreferences.edit().putInt("last_version", 19).apply()
        if (preferencesHelper.sharedPreferences.getBoolean("track_install", false))
            trackUpdate()
    }

}
