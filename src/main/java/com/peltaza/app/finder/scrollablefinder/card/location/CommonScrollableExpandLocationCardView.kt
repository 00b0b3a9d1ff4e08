/*
 * Base for expand-location cards. createContentView inflates the shared layout and stores its two
 * buttons, and bind then forwards each button's single click to the listener with the action
 * string that the subclass supplies. bind must run after createContentView, because the buttons
 * are lateinit and are only assigned there.
 */
package com.peltaza.app.finder.scrollablefinder.card.location

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.peltaza.app.R
import com.peltaza.app.finder.FinderAdapterEventListener
import com.peltaza.app.finder.scrollablefinder.card.ScrollableCardView
import com.peltaza.app.ui.anko.onSingleClick

internal abstract class CommonScrollableExpandLocationCardView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ScrollableCardView(context, attrs, defStyleAttr) {
    /**
     * Assigned only in setupExpandLocationView; reading either button earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var btnPositive: Button
    lateinit var btnNegative: Button

    abstract fun getNegativeActionType(): String
    abstract fun getPositiveActionType(): String

    private fun setupExpandLocationView(view: View) {
        view.apply {
            btnPositive = findViewById(R.id.btnAction)
            btnNegative = findViewById(R.id.btnAction2)
        }
    }

    fun bind(listener: FinderAdapterEventListener) {
        btnPositive.onSingleClick {
            listener.onActionClick(getPositiveActionType())
        }
        btnNegative.onSingleClick {
            listener.onActionClick(getNegativeActionType())
        }
    }

    /**
     * The layout is inflated with a null parent, so its root does not take layout params from a
     * container.
     */
    override fun createContentView(): View =
        LayoutInflater.from(context)
            .inflate(R.layout.item_stack_card_expand_location, null)
            .also { setupExpandLocationView(it) }
}
