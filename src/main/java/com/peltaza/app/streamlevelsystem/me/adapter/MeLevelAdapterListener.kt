/*
 * Receives taps on claim row buttons, identified by the entry id.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

interface MeLevelAdapterListener {

    fun watchAd(id: Long, isLocked: Boolean)

    fun claim(id: Long, isAchieved: Boolean)

}
