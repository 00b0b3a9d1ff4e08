/*
 * Creates one SimpleBinder and one MutualCustomViewBinder from the same context, each with its own
 * notification builder.
 */
package com.peltaza.app.pushnotificationbinder

import android.content.Context
import com.peltaza.app.pushnotificationbinder.binders.MutualCustomViewBinder
import com.peltaza.app.pushnotificationbinder.binders.SimpleBinder

class PushBinderDelegate(context: Context) {

    val simpleBinder = SimpleBinder(context)

    val mutualCustomViewBinder = MutualCustomViewBinder(context)
}
