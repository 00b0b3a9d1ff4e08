package com.peltaza.app.common.data.error

/**
 * A failure whose cause is not known: no valid value and no error in the response.
 */
class UnknownThrowable : Throwable("Unknown error")
