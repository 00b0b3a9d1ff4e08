/*
 * Parameterless update error with a fixed immediate-flow failure message.
 */
package com.peltaza.app.data.util.inAppUpdate.exception

class InAppUpdateImmediateFlowException : InAppUpdateException(
    errorMessage = "In app update flow IMMEDIATE failed."
)
