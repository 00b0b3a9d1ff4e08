/*
 * Outcome events of sending a message: success, or failure with optional error text.
 */
package com.peltaza.app.mutuals.presentation

sealed class FullScreenMutualUiEvents {
    object OnSuccessSendMessage : FullScreenMutualUiEvents()
    class OnErrorSendMessage(val error: String?): FullScreenMutualUiEvents()
}
