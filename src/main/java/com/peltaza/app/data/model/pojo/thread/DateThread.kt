/*
 * Formats the millisecond time once at construction with dateThreadSdf.
 */
package com.peltaza.app.data.model.pojo.thread

import java.util.Date

class DateThread(time: Long) : BaseThread() {
    val date: String = dateThreadSdf.format(Date(time))
}
