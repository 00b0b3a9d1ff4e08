/*
 * Base for chat list items; the id is 0 unless overridden.
 */
package com.peltaza.app.groupchat.entity

open class BaseChatItemEntity {
    open val id: Long
        get() = 0L
}
