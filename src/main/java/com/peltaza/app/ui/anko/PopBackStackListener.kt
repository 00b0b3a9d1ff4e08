/*
 * Follows a back stack view's slide-out: it leaves the stack when the slide starts and is removed
 * from the root when it ends.
 */
package com.peltaza.app.ui.anko

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener

class PopBackStackListener(val owner: ExtendedAnkoComponent<Any, ViewGroup>,
                           val index: Int, val view: View): AbstractImplAnimatorListener() {
    override fun onAnimationStart(animation: Animator?) {
        // Removing it here stops popBackStack from counting it again.
        owner.backStack!!.removeAt(index)
    }

    override fun onAnimationEnd(animation: Animator?) {
        owner.rootUi?.removeView(view)
        if (owner.backStack!!.size() == 0) {
            owner.doClose()
        }
    }

}
