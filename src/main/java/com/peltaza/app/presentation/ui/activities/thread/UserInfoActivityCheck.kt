/*
 * Calling run only checks that the activity reference is not null and throws a
 * NullPointerException if it is.
 */
package com.peltaza.app.presentation.ui.activities.thread

import java.util.Objects

class UserInfoActivityCheck(
    private val activity: ThreadActivity
) {

    fun run(){
        Objects.requireNonNull(activity)
    }
}
