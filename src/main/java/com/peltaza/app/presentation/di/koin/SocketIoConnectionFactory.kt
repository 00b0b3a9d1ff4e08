package com.peltaza.app.presentation.di.koin

import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.service.SocketIoConnection
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SocketIoConnectionFactory : (Scope, ParametersHolder) -> SocketIoConnection {
    /**
     * Runs once per single: the URL is read at first lookup, and later warm-up changes are
     * ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): SocketIoConnection {
        // Falls back to the default socket host when the warm-up data carries no URL
        val websocketUrl = scope.get<PreferencesHelper>().getWarmupResponse()?.websocketUrl ?: "https://socket.app.example/"
        return SocketIoConnection(scope.androidContext(), socketHost(websocketUrl))
    }

    /**
     * As BackendHostInterceptor does for the other hosts: a placeholder (".example") host goes to the
     * setting peltaza.socket.url (a system property) when it holds a URL; without it nothing changes.
     */
    private fun socketHost(url: String): String {
        val setting = System.getProperty("peltaza.socket.url")?.takeIf { it.toHttpUrlOrNull() != null } ?: return url
        return if (url.toHttpUrlOrNull()?.host?.endsWith(".example") == true) setting else url
    }
}
