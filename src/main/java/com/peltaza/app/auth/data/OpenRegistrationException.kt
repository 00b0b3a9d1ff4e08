/*
 * Throwable that carries AuthCredentials up to whoever catches it.
 */
package com.peltaza.app.auth.data

class OpenRegistrationException(val cred: AuthCredentials) : Throwable()
