/*
 * Global search exception carrying only a message, with no wrapped cause.
 */
package com.peltaza.app.globalsearch.exception

class GlobalSearchViewModelException(errorMessage: String) : GlobalSearchException(errorMessage)
