/*
 * Registers the socket connection and its handler as lazy singletons: createdAtStart = false
 * delays each until first requested, after which the same instance is returned.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.common.realtime.SocketConnectionHandler
import com.peltaza.app.data.service.SocketConnection
import org.koin.core.module.Module
import org.koin.dsl.module

val socketModule: Module = module {
    single<SocketConnection>(createdAtStart = false, definition = SocketIoConnectionFactory)
    single<SocketConnectionHandler>(createdAtStart = false, definition = SocketConnectionHandlerImplFactory)
}
