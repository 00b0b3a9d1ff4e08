/*
 * Copies a Throwable's message, or fixed fallback text when null; the Throwable isn't kept as
 * cause.
 */
package com.peltaza.app.data.util.inAppUpdate.exception

class InAppUpdateTaskException(
    exception: Throwable
) : InAppUpdateException(
    errorMessage = exception.message ?: "empty message"
)
