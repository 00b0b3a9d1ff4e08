/*
 * A delegate that turns a Bundle's disclaimer into a string and parses it into a
 * ReminderDisclaimer with the shared Gson instance. Each property read parses again and returns a
 * new object.
 */
package com.peltaza.app.kasha.upsale.reminder.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.upsale.reminder.data.ReminderDisclaimer
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ReminderDisclaimerMapper : ReadOnlyProperty<Bundle, ReminderDisclaimer> {
  override fun getValue(
      thisRef: Bundle,
      property: KProperty<*>,
  ): ReminderDisclaimer = GsonProvider.gson.fromJson(
      thisRef.disclaimer.toString(),
      ReminderDisclaimer::class.java,
  )
}
