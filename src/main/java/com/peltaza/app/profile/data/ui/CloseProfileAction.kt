/*
 * A callback that runs the optional transition-end hook first and then pops the profile fragment
 * off the back stack.
 */
package com.peltaza.app.profile.data.ui

class CloseProfileAction(
    private val onTransitionEnd: (() -> Unit)?,
    private val fragment: ProfileFragment
) : () -> Unit {
    override fun invoke() {
        onTransitionEnd?.invoke()
        fragment.popBackStackProfileFragment()
    }
}
