/*
 * Extends Throwable directly, so catch blocks for Exception do not catch it.
 */
package com.peltaza.app.common.remote

import androidx.annotation.Keep

@Keep
class RequestTrackerException : Throwable {

    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
