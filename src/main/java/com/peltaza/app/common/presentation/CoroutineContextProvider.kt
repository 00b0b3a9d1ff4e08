/*
 * Supplies the main and IO coroutine contexts through open lazy properties, so subclasses can
 * substitute other contexts.
 */
package com.peltaza.app.common.presentation

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

open class CoroutineContextProvider {
    open val main: CoroutineContext by lazy { Dispatchers.Main }
    open val io: CoroutineContext by lazy { Dispatchers.IO }
}
