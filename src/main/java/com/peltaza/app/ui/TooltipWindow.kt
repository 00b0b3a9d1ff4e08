/*
 * Shows a short-lived popup tooltip placed just below an anchor view. The constructor fixes the
 * content view once, either taking it from a CustomView config or inflating the tooltip layout and
 * filling it from a SimpleText config. showToolTip then queues two things on a main-looper
 * handler: a runnable that configures and shows the popup after showDelay, and message 100, which
 * dismisses it after showDelay plus duration.
 */
package com.peltaza.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.peltaza.app.R

class TooltipWindow {
    val tipWindow: PopupWindow
    var contentView: View? = null
    var handler: Handler
    val config: Config

    @SuppressLint("InflateParams")
    constructor(context: Context, config: Config) {
        this.config = config
        tipWindow = PopupWindow(context)
        val inflater: LayoutInflater? =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        // Only message 100 is acted on, and any exception thrown by dismiss is caught and ignored.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == 100) {
                    if (tipWindow.isShowing()) {
                        try {
                            tipWindow.dismiss()
                        } catch (e: Throwable) {
                        }
                    }
                }
            }
        }
        if (config is Config.CustomView) {
            contentView = config.customView
        } else {
            contentView = inflater?.inflate(R.layout.tooltip_layout, null)

            val layout: View? = contentView
            val textView: TextView? = layout?.findViewById(R.id.tvTooltipText)
            // Config is sealed with two subclasses, so anything that is not a CustomView is a
            // SimpleText and this cast holds.
            val simpleText = config as Config.SimpleText

            textView?.text = simpleText.text
            textView?.gravity = simpleText.textGravity
            // A maxWidth of zero or less leaves the text view's own width limit unchanged.
            if (simpleText.maxWidth > 0) textView?.setMaxWidth(simpleText.maxWidth)

            // LEFT selects the left-arrow background, and CENTER uses the default one.
            textView?.setBackgroundResource(
                if (simpleText.tooltipTipArrowPosition == TooltipTipArrowPosition.LEFT) {
                    R.drawable.bg_tooltip_left
                } else {
                    R.drawable.bg_tooltip
                }
            )
        }
    }

    fun showToolTip(anchor: View) {
        handler.postDelayed(
            {
                // -2 is WRAP_CONTENT, so the popup sizes itself to its content.
                tipWindow.height = -2
                tipWindow.width = -2
                tipWindow.isOutsideTouchable = true
                tipWindow.isTouchable = true
                tipWindow.isFocusable = true
                tipWindow.setBackgroundDrawable(BitmapDrawable())
                tipWindow.contentView = contentView
                val location = IntArray(2)
                anchor.getLocationOnScreen(location)

                // This rectangle is the anchor's bounds shifted down by half its height, so popupY
                // lands on the anchor's bottom edge. Example: an 80x40 anchor at (100, 400) gives
                // Rect(100, 420, 180, 460), centerX 140 and popupY 460 - 20 = 440.
                val anchorRect = Rect(
                    location[0],
                    location[1] + anchor.getHeight() / 2,
                    location[0] + anchor.width,
                    location[1] + anchor.height + anchor.height / 2
                )
                contentView?.measure(-2, -2)
                // Measuring first gives a width before the popup is laid out. In the example, a
                // 120 px wide content with leftMargin 8 gives popupX = 140 - 60 + 8 = 88.
                val contentViewWidth: Int = contentView?.getMeasuredWidth() ?: 0

                // Calculate top-left corner of the tooltip
                var popupX: Int = anchorRect.centerX() - contentViewWidth / 2 + config.leftMargin
                val popupY: Int = anchorRect.bottom - anchorRect.height() / 2

                // Ensure popupX is not off-screen
                if (popupX < 0) {
                    popupX =
                        config.leftMargin // Pin the tooltip to the left margin if it would start off-screen
                }
                try {
                    tipWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, popupY)
                } catch (e: Throwable) {
                }
            }, config.showDelay
        )
        // The dismiss timer starts at the same moment as the show delay, so the tooltip stays
        // visible for about duration milliseconds.
        handler.sendEmptyMessageDelayed(100, config.showDelay + config.duration)
    }

    enum class TooltipTipArrowPosition {
        LEFT,
        CENTER
    }

    /**
     * Both variants supply the show delay and display duration in milliseconds, plus the
     * horizontal margin that showToolTip adds to popupX.
     */
    sealed class Config {
        abstract val duration: Long
        abstract val showDelay: Long
        abstract val leftMargin: Int


        /**
         * The fields are mutable, default to zero and are set after construction; a null
         * customView leaves contentView null.
         */
        class CustomView : Config() {
            override var showDelay: Long = 0L
            override var duration: Long = 0L
            override var leftMargin = 0
            var customView: View? = null
        }

        class SimpleText(
            override val showDelay: Long,
            override val duration: Long,
            val maxWidth: Int,
            override val leftMargin: Int,
            val text: String,
            val tooltipTipArrowPosition: TooltipTipArrowPosition,
            val textGravity: Int
        ) : Config()
    }
}
