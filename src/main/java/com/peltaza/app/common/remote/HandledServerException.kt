/*
 * Carries a server error response, using its detail message as the exception message.
 */
package com.peltaza.app.common.remote

import com.peltaza.app.common.data.error.ErrorResponse

class HandledServerException(
    val errorResponse: ErrorResponse
) : Exception(errorResponse.error?.detailMessage)
