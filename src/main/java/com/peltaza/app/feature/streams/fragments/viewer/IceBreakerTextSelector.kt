/*
 * Private function object that maps an ice breaker list entry to its text.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import com.peltaza.app.feature.icebreakers.IceBreakerListItem

private object IceBreakerTextSelector : (IceBreakerListItem.IceBreaker) -> String {
    override fun invoke(breaker: IceBreakerListItem.IceBreaker): String = breaker.text
}
