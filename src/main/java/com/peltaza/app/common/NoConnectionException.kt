/*
 * A single shared IOException object that signals a missing network connection.
 */
package com.peltaza.app.common

import java.io.IOException

object NoConnectionException : IOException()
