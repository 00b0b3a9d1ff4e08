/*
 * Abstract base for update errors; forwards its message to Exception unchanged.
 */
package com.peltaza.app.data.util.inAppUpdate.exception

abstract class InAppUpdateException(
    errorMessage: String
) : Exception(errorMessage)
