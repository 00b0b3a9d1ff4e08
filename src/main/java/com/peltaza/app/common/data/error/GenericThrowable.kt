package com.peltaza.app.common.data.error

/**
 * A response that came back without a usable value and without an error of its own.
 */
class GenericThrowable : Throwable("Generic error")
