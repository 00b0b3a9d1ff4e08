/*
 * Attachment with a name, title, text, optional media and optional action, each nullable and set
 * directly or by a deserializer.
 */
package com.peltaza.app.fastanswer.data.model.pojo.user

import androidx.annotation.Keep

@Keep
class SupportMessage : Attach() {

    var name: String? = null

    var media: Media? = null

    var title: String? = null

    var text: String? = null

    var action: Action? = null

    override fun toString(): String {
        return "SupportMessage(name=$name, media=$media, title=$title, text=$text, action=$action)"
    }

    class Media

    @Keep
    class Action {
        var type: String? = null

        var text: String? = null
        var link: String? = null
        var data: Any? = null

        /**
         * Leaves data out, so only type, text and link appear in the string.
         */
        override fun toString(): String {
            return "Action(type=$type, text=$text, link=$link)"
        }
    }

}
