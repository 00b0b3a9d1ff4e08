/*
 * Thread list entry that carries only a mutable date value.
 */
package com.peltaza.app.data.model.pojo.thread

class UnreadThread(
    var date: Long
) : BaseThread()
