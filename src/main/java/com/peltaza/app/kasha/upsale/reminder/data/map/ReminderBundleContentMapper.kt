/*
 * Lets a Bundle expose its content as a ReminderBundleContent through property delegation. Each
 * read turns content into a string and parses it with the shared Gson instance, without caching
 * the result.
 */
package com.peltaza.app.kasha.upsale.reminder.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.upsale.reminder.data.ReminderBundleContent
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ReminderBundleContentMapper : ReadOnlyProperty<Bundle, ReminderBundleContent> {
  override fun getValue(
      thisRef: Bundle,
      property: KProperty<*>,
  ): ReminderBundleContent = GsonProvider.gson.fromJson(
      thisRef.content.toString(),
      ReminderBundleContent::class.java,
  )
}
