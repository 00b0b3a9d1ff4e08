/*
 * Older support message attachment with a single action holding a type, text, untyped data and a
 * link; Thread parses it for type 10.
 */
package com.peltaza.app.data.model.pojo.thread

import androidx.annotation.Keep

@Keep
class SupportMessageOld : BaseSupportMessage() {
  var action: Action? = null

  @Keep
  class Action {
    var type: String? = null
    var text: String? = null
    var data: Any? = null
    var link: String? = null

    /**
     * data is left out of the printed text.
     */
    override fun toString(): String {
      return "Action(type=$type, text=$text, link=$link)"
    }
  }

  override fun toString(): String {
    return "SupportMessage(name=$name, media=$media, title=$title, text=$text, action=$action)"
  }
}
