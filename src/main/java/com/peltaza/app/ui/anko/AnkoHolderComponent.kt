/*
 * Lets a subclass build its views into an existing group.
 */
package com.peltaza.app.ui.anko

import android.content.Context
import android.view.ViewGroup
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.ReusableAnkoContext

abstract class AnkoHolderComponent : AnkoComponent<ViewGroup> {

    /**
     * The false flag keeps the context from attaching the built view to the group.
     */
    fun createView(context: Context, group: ViewGroup) = createView(ReusableAnkoContext(context, group, false))

}
