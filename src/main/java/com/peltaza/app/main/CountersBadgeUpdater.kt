/*
 * Sets the launcher icon badge number to the value sumCounters() returns for the given counters
 * response.
 */
package com.peltaza.app.main

import com.peltaza.app.counters.CountersResponse
import me.leolin.shortcutbadger.ShortcutBadger

class CountersBadgeUpdater(private val activity: MainActivity, private val response: CountersResponse) {
    operator fun invoke() {
        ShortcutBadger.applyCount(activity.applicationContext, response.sumCounters())
    }
}
