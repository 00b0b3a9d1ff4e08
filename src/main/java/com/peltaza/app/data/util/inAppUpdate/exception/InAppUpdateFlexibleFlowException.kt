/*
 * Update error whose message embeds the failing flexible-flow integer code.
 */
package com.peltaza.app.data.util.inAppUpdate.exception

class InAppUpdateFlexibleFlowException(
    code: Int
) : InAppUpdateException(
    errorMessage = "In app update flow FLEXIBLE failed with code [$code]."
)
