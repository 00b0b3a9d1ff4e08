/*
 * Callbacks for an info tag block: a completion check, plus fill, expand and chip clicks.
 */
package com.peltaza.app.profile.data.ui.binders

import com.peltaza.app.profile.data.remote.InfoTag

interface InfoTagListener {
    fun needToAddCompletion(): Boolean
    fun onFillInfoClick()
    fun onExpandClick()
    fun onChipClick(tag: InfoTag)
}
