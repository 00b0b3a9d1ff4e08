/*
 * Abstract attachment base for support messages with optional media, name, text and title, all
 * null until set.
 */
package com.peltaza.app.data.model.pojo.thread

import androidx.annotation.Keep

abstract class BaseSupportMessage :Attach() {
    var media : Media ?= null
    var name : String ?= null
    var text : String ?= null
    var title : String ?= null

    @Keep
    class Media {
        /**
         * aspect is always 1 and cannot be changed.
         */
        val aspect = 1F
        var type : String ?= null
        var preview : String ?= null
        var url : String ?= null

        override fun toString(): String {
            return "Media(aspect=$aspect, type=$type, preview=$preview, url=$url)"
        }
    }
}
