/*
 * Global search exception built from either a message or a wrapped cause.
 */
package com.peltaza.app.globalsearch.exception

class GlobalSearchRepositoryException : GlobalSearchException {

    constructor(message: String) : super(message)

    constructor(cause: Throwable) : super(cause)
}
