package com.peltaza.app.presentation.ui.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewManager
import androidx.cardview.widget.CardView
import org.jetbrains.anko.custom.ankoView

/**
 * Card of an in-app pop-up. It is pressed in, dragged and flung off screen by its
 * [PopUpViewTouchHelper]; [closeListener] hears when it has left the screen (isManual is false for
 * a close started by code), and the touch observer hears every touch (true on finger up).
 */
class ClickableCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CardView(context, attrs) {

    val touchListener = PopUpViewTouchHelper(context, this)

    var closeListener: (isManual: Boolean) -> Unit
        get() = touchListener.closeListener
        set(value) {
            touchListener.closeListener = value
        }

    init {
        setOnTouchListener(touchListener)
    }

    fun setTouchEventsObserver(observer: (isActionUp: Boolean) -> Unit) {
        touchListener.touchObserver = observer
    }
}

inline fun ViewManager.clickableCardView(init: ClickableCardView.() -> Unit = {}): ClickableCardView =
    ankoView({ ClickableCardView(it) }, 0, init)
