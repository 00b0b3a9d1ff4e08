package com.peltaza.app.presentation.ui.routing

/**
 * A screen a fragment asks its host activity to show.
 */
sealed class FragmentRoute {
    class Onboarding : FragmentRoute()
    class TelegramSupport : FragmentRoute()
    class AutoBotList : FragmentRoute()
}
