/*
 * Navigation marker that opens filters and carries a showPreregistration flag.
 */
package com.peltaza.app.auth.bridge

public class OpenFiltersException(val showPreregistration: Boolean) : Throwable()
