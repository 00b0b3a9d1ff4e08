/*
 * Abstract base that holds the view its subclasses animate.
 */
package com.peltaza.motion

import android.view.View

abstract class AnimatorCreator(
    @JvmField val dest: View
)
