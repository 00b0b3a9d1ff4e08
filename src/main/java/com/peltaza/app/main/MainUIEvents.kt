/*
 * Two events: InitAds, and CheckUserFields carrying the Prompt to use.
 */
package com.peltaza.app.main

import com.peltaza.app.owner.remote.Prompt

sealed class MainUIEvents {
    object InitAds : MainUIEvents()
    class CheckUserFields(val prompt: Prompt) : MainUIEvents()
}
