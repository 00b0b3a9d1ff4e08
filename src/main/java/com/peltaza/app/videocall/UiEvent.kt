package com.peltaza.app.videocall

// ui states
sealed class UiEvent {
    /**
     * VideoCallActivity acts on all but ChangeStateMsg, which the call fragment shows.
     */
    object TryToMakeCall : UiEvent()
    object OnAnswerToCall : UiEvent()
    object AllPermissionGranted : UiEvent()
    class ChangeStateMsg(val text: String?) : UiEvent()
    object ShowIncoming : UiEvent()
    class Close(val reason: ReasonOfQuit) : UiEvent()
    class OpenThread(val userId: String) : UiEvent()
}
