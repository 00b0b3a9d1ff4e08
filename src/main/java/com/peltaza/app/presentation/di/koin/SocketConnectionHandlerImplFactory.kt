/*
 * Builds the SocketConnectionHandlerImpl behind socketModule's SocketConnectionHandler single,
 * pairing that module's single SocketConnection with the in-app notification center; resolving the
 * handler therefore also creates the connection if it does not exist yet.
 */
package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.service.SocketConnection
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.socket.SocketConnectionHandlerImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SocketConnectionHandlerImplFactory : (Scope, ParametersHolder) -> SocketConnectionHandlerImpl {
    override fun invoke(scope: Scope, params: ParametersHolder): SocketConnectionHandlerImpl {
        return SocketConnectionHandlerImpl(
            scope.get<SocketConnection>(),
            scope.get<InAppNotificationCenter>()
        )
    }
}
