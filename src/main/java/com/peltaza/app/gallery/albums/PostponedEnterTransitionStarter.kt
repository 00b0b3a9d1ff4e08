/*
 * A function object that resumes an activity's postponed enter transition when invoked, as
 * onPreDraw does.
 */
package com.peltaza.app.gallery.albums

import androidx.fragment.app.FragmentActivity

class PostponedEnterTransitionStarter(
    private val ctxActivity: FragmentActivity,
) : () -> Unit {

    override fun invoke() {
        @Suppress("UsePropertyAccessSyntax")
        ctxActivity.startPostponedEnterTransition()
    }
}
