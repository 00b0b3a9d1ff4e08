/*
 * An AnkoContext that adds views straight into an existing ViewGroup, which serves as both owner
 * and root view.
 */
package com.peltaza.app.ui.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.AnkoContext

open class ExtendedDelegatingAnkoContext<out T: ViewGroup>(override val owner: T): AnkoContext<T> {

    override val ctx: Context = owner.context

    override val view: View = owner

    /**
     * Null views are ignored; without params, the group's default layout params apply.
     */
    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) {
            return
        }
        if (params == null) {
            owner.addView(view)
        } else {
            owner.addView(view, params)
        }
    }

    override fun removeView(view: View) {
        owner.removeView(view)
    }

    /**
     * Changing an added view's layout through this context is not supported.
     */
    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        throw UnsupportedOperationException()
    }
}
