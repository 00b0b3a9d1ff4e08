/*
 * Provides a suspending run step that does nothing when it is called.
 */
package com.peltaza.app.presentation.ui.activities.thread

class UserInfoNoOpAction() {

    suspend fun run() {
        //do nothing
    }
}
