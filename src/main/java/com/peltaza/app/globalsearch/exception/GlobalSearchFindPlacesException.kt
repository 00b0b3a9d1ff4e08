/*
 * Global search exception that only wraps a cause, never a plain message.
 */
package com.peltaza.app.globalsearch.exception

class GlobalSearchFindPlacesException(cause: Throwable) : GlobalSearchException(cause)
