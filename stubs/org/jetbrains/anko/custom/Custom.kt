// Stand-in for JetBrains Anko (org.jetbrains.anko.custom), which Maven Central does not serve.
// Written from the app's own calls: only the members the app uses.
package org.jetbrains.anko.custom

import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Creates a view with factory in this manager's context (wrapped in theme unless 0), runs init on
 * it and then adds it to this manager.
 */
inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), theme))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}
