package com.peltaza.app.payment.dialog.loader

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Base of the loader views that inflate their own layout into themselves (simple, pulsar faces,
 * throwing hearts).
 */
abstract class BaseLoaderViewComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
