/*
 * Simplest loader: it only inflates its static layout into the BaseLoaderViewComponent container
 * and adds no behaviour of its own.
 */
package com.peltaza.app.payment.dialog.loader

import android.content.Context
import android.util.AttributeSet
import com.peltaza.app.R

internal class LoaderSimpleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseLoaderViewComponent(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.loader_simple_view, this)
    }

}
