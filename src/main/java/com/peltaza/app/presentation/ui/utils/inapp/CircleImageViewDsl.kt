package com.peltaza.app.presentation.ui.utils.inapp

import android.view.ViewManager
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.custom.ankoView

/** Adds a round avatar image to an in-app card being built. */
inline fun ViewManager.circleImageView(init: CircleImageView.() -> Unit = {}): CircleImageView =
    ankoView({ CircleImageView(it) }, 0, init)
