// Stand-in for JetBrains Anko (org.jetbrains.anko.internals), which Maven Central does not serve.
// Written from the app's own calls: only the members the app uses.
package org.jetbrains.anko.internals

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import androidx.appcompat.view.ContextThemeWrapper
import org.jetbrains.anko.AnkoContext

object AnkoInternals {
    /** The context views built in manager are created with. */
    fun getContext(manager: ViewManager): Context = when (manager) {
        is AnkoContext<*> -> manager.ctx
        is View -> manager.context
        else -> throw IllegalArgumentException("$manager is neither a View nor an AnkoContext")
    }

    /** ctx itself for theme 0 or when it already carries that theme, else ctx wrapped in the theme. */
    fun wrapContextIfNeeded(ctx: Context, theme: Int): Context =
        if (theme == 0 || (ctx is ContextThemeWrapper && ctx.themeResId == theme)) ctx
        else ContextThemeWrapper(ctx, theme)

    /** Adds view to manager: a group takes it as a child, an AnkoContext as its root. */
    fun addView(manager: ViewManager, view: View) = when (manager) {
        is ViewGroup -> manager.addView(view)
        is AnkoContext<*> -> manager.addView(view, null)
        else -> throw IllegalArgumentException("$manager can't hold views")
    }
}
