/*
 * Frame layout whose only child is the app logo image, built in the initializer with 4 dp padding
 * on every side and centered by the overridden default layout params.
 */
package com.peltaza.app.finder.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.peltaza.app.R
import org.jetbrains.anko.dip

class FinderLogoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    init {
        val logoView = ImageView(context).apply {
            val p = context.dip(4)
            setPadding(p, p, p, p)
            setImageResource(R.drawable.ic_peltaza_logo)
        }
        addView(logoView)
    }

    /**
     * The initializer's addView call passes no params, so the logo gets these centered ones
     * instead of FrameLayout's usual top-start placement.
     */
    override fun generateDefaultLayoutParams() = super.generateDefaultLayoutParams().apply {
        gravity = Gravity.CENTER
    }
}
