/*
 * Connects authentication to the rest of the app: login results and filters go in, and navigation
 * signals come out as a flow of throwables.
 */
package com.peltaza.app.auth.bridge

import com.peltaza.app.common.auth.AuthResponse
import com.peltaza.app.common.data.error.ErrorResponse
import kotlinx.coroutines.flow.Flow

public interface AuthBridge {

    // Emits marker throwables (e.g. OpenMainException) naming the next destination.
    public val destinationState: Flow<Throwable>

    /**
     * Failures are reported through onError as an ErrorResponse rather than thrown.
     */
    public fun onLoginSuccess(
        response: AuthResponse,
        isSignUp: Boolean,
        onError: (ErrorResponse) -> Unit
    )

    public fun saveFilters(filters: Map<String, String>)

}
