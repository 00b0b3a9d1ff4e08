/*
 * Loads icebreakers and emits them to the LiveData with a close-button item prepended; an empty
 * result emits nothing.
 */
package com.peltaza.app.feature.streams.viewer

import androidx.lifecycle.LiveDataScope
import com.peltaza.app.feature.icebreakers.IceBreakerListItem

internal suspend fun IceBreakersInteractor.loadIceBreakers(scope: LiveDataScope<List<IceBreakerListItem>>) {

    val list = api.loadIceBreakers()
    if(list.isNotEmpty()) scope.emit(listOf(IceBreakerListItem.CloseBtn)+list)

}
