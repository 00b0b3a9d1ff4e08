/*
 * Singleton error that doAuth passes to its failed callback on error responses.
 */
package com.peltaza.app.auth.login.domain

object VerifyCodeException : Throwable()
