/*
 * Two fixed error states: lost connection and wrong credentials.
 */
package com.peltaza.app.auth.email

sealed class EmailOnBoardUiState {
    object NoConnectionError : EmailOnBoardUiState()
    object EmailOrPassError : EmailOnBoardUiState()
}
