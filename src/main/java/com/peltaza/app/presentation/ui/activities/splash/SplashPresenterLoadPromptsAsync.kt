package com.peltaza.app.presentation.ui.activities.splash

import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.owner.remote.Prompt

suspend fun SplashPresenter.loadPromptsAsync(): Prompt? {
    ownerRepository.updateUser()
    if (!ownerSettings.isBanned()) {
        return ownerRepository.loadPrompts()
    } else {
        onError(ErrorResponse().apply {
            error = ErrorResponse.Error().apply {
                message = "user is banned"
                detailMessage = null
                code = 1011
            }
            originalError = null
        })
        // Throwing instead of returning null keeps a ban apart from having no prompt; onError has
        // already reported it.
        throw RuntimeException("User is baned")
    }
}
