/*
 * Update error with a fixed message; takes no arguments or cause.
 */
package com.peltaza.app.data.util.inAppUpdate.exception

class InAppUpdateChooseFlowException : InAppUpdateException(
    errorMessage = "Update available but supported flows are disabled. Possible not internet."
)
