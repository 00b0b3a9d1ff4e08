/*
 * Open base exception for global search errors, built from a message or a wrapped cause.
 */
package com.peltaza.app.globalsearch.exception

open class GlobalSearchException : Exception {

    constructor(message: String) : super(message)

    constructor(cause: Throwable) : super(cause)
}
