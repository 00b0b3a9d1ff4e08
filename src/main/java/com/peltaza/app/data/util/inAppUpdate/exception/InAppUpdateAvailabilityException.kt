/*
 * Update error whose message embeds the given availability text in brackets.
 */
package com.peltaza.app.data.util.inAppUpdate.exception

class InAppUpdateAvailabilityException(
    availability: String
) : InAppUpdateException("Receive update availability [${availability}]")
