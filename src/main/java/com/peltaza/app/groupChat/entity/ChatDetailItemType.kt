/*
 * Two chat detail kinds, each built with an integer code.
 */
package com.peltaza.app.groupchat.entity

enum class ChatDetailItemType(value: Int) {
    EXPERIENCE(1),
    COMMUNITY(2);
}
