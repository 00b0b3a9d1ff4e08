/*
 * Everything one reminder screen shows: the rotten flag, mapped content, disclaimer, source bundle
 * and ordered pager pages.
 */
package com.peltaza.app.kasha.upsale.reminder.data

import com.peltaza.app.kasha.data.local.Bundle

data class ReminderScreen(
    val isRotten: Boolean,
    val content: ReminderContent,
    val bundleContent: ReminderBundleContent,
    val disclaimer: ReminderDisclaimer,
    val bundle: Bundle,
    val pagerItems: List<ReminderItem>
)
