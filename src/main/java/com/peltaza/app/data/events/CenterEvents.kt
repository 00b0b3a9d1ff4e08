/*
 * Groups an event payload that carries the id of one card.
 */
package com.peltaza.app.data.events

class CenterEvents {
    data class RemoveCenterCardEvent(val cardId: Long)
}
