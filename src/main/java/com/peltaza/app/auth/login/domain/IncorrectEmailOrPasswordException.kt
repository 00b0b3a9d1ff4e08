/*
 * Singleton error that the email login reports for any failure that is not a connection problem.
 */
package com.peltaza.app.auth.login.domain

object IncorrectEmailOrPasswordException : Throwable()
