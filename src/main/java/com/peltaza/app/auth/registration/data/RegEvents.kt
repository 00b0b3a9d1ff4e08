/*
 * Lists the one-off registration outcomes the view model reports.
 */
package com.peltaza.app.auth.registration.data

sealed class RegEvents {

    data class ShowError(val errorMsg: String) : RegEvents()
    object NoConnection : RegEvents()
    object UnderageError : RegEvents()
}
