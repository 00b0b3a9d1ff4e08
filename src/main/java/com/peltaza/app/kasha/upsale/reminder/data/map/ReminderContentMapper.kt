/*
 * Builds a ReminderContent for an Upsale by parsing the Upsale's content with the shared Gson
 * instance, then copying the Upsale's close and skip settings onto the result.
 */
package com.peltaza.app.kasha.upsale.reminder.data.map

import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.kasha.data.local.Upsale
import com.peltaza.app.kasha.upsale.reminder.data.ReminderContent
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ReminderContentMapper : ReadOnlyProperty<Upsale, ReminderContent> {
  override fun getValue(thisRef: Upsale, property: KProperty<*>): ReminderContent {
    val content = GsonProvider.gson.fromJson(
        thisRef.content.toString(), ReminderContent::class.java
    )
    // These are assigned after parsing, so the Upsale's own fields win over any same-named values
    // in the JSON.
    content.apply {
      skippable = thisRef.skippable
      showCloseWhenBuy = thisRef.showCloseWhenBuy
      closeBtnOpacity = thisRef.closeBtnOpacity
      closeBtnDelay = thisRef.closeBtnDelay
    }
    return content
  }
}
