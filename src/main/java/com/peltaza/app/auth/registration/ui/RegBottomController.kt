/*
 * A frame layout that holds back and continue click handlers for the registration screens.
 */
package com.peltaza.app.auth.registration.ui

import android.content.Context
import org.jetbrains.anko._FrameLayout

class RegBottomController protected constructor(ctx: Context) : _FrameLayout(ctx) {
    internal var onBackClick: (() -> Unit)? = null
    internal var onContinueClick: (() -> Unit)? = null
    /**
     * Dropping the handlers on detach stops the view from holding whatever they capture.
     */
    override fun onDetachedFromWindow() {
        onBackClick = null
        onContinueClick = null
        super.onDetachedFromWindow()
    }
}
