/*
 * Holds an old and a new item, each null until assigned.
 */
package com.peltaza.app.center.adapters

class CenterEventsPayloadData<T> {
    @JvmField
    var newItem: T? = null

    @JvmField
    var oldItem: T? = null
}
