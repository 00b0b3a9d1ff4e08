/*
 * Helpers for Anko builders: a factory for horizontal linear layouts and a way to get a Context
 * from any ViewManager, whether an Anko context or a view.
 */
@file:JvmName("AnkoViewManagerExtensionsKt")

package com.peltaza.app.ui.anko

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.LinearLayout
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._LinearLayout

val HORIZONTAL_LAYOUT_FACTORY: (Context) -> _LinearLayout = {
    _LinearLayout(it).apply {
        orientation = LinearLayout.HORIZONTAL
    }
}


fun ViewManager.getContextFromViewManager(): Context {
    return when (this) {
        is AnkoContext<*> -> ctx
        is View -> context
        else -> (this as View).context
    }
}

val ViewManager.contextFromViewManager: Context
    /**
     * A JVM name is needed because this getter would otherwise clash with the
     * getContextFromViewManager function.
     */
    @JvmName("contextFromViewManagerValue") get() = getContextFromViewManager()
