/*
 * A closed set of server-driven account states for exhaustive when; only the temporary ban carries
 * data, an ErrorResponse.Error.
 */
package com.peltaza.app.navigation

import com.peltaza.app.common.data.error.ErrorResponse

internal sealed class ServerEvents {

    class ShowUserTemporaryBanned(
        val error: ErrorResponse.Error
    ) : ServerEvents()

    object ShowUserIsBanned : ServerEvents()
    object ShowUserSelfRemoved : ServerEvents()
    object ShowUserDeactivated : ServerEvents()
    object ShowPhotoVerification : ServerEvents()
}
