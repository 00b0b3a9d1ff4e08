/*
 * Callback taking an optional index, a completion flag and keyed section flags.
 */
package com.peltaza.app.profile_completion_checklist.presentation

interface ProfileCompletionChecklistListener {
    fun onResult(index: Int?, completed: Boolean, sections: HashMap<String,Boolean>)
}
