/*
 * Purchase disclaimer type for the reminder screen, adding nothing to BasePurchaseDisclaimer.
 */
package com.peltaza.app.kasha.upsale.reminder.data

import com.peltaza.app.kasha.data.local.BasePurchaseDisclaimer

class ReminderDisclaimer : BasePurchaseDisclaimer()
