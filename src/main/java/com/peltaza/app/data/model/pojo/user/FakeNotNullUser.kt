/*
 * A User with id -1 that, as soon as it is built, logs an IllegalStateException naming the given
 * source to analytics.
 */
package com.peltaza.app.data.model.pojo.user

import com.peltaza.app.common.AnalyticsLogger

class FakeNotNullUser(private val source: String) : User(-1) {
    init {
        AnalyticsLogger.logException(IllegalStateException("Try to get user from DataBase, but it is null. Source: " + source))
    }
}
