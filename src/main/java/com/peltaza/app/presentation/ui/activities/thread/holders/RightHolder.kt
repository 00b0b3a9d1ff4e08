/*
 * Binds a Thread to a chat item view and wires its touch and status behaviour. bindRightHolder is
 * the entry point. When the holder is a TextRightHolder, it styles the emojiTextView bubble and
 * renders type 4 messages as HTML with tappable links. It then attaches a long-press scale
 * animation that asks the listener to show options for the thread. Finally, it resets the status
 * line and sets it again from the thread's state. textStatus and btnRetry are nullable, so layouts
 * without them skip the status work silently.
 */
package com.peltaza.app.presentation.ui.activities.thread.holders

import android.animation.Animator
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.thread.Thread
import com.peltaza.app.presentation.ui.activities.thread.adapter.ThreadAdapterEventListener
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import com.peltaza.app.ui.animateScaleInFull
import com.peltaza.app.ui.animations.AbstractImplAnimatorListener

open class RightHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // 4dp start margin
    private val paddingBoard = (4 * itemView.resources.displayMetrics.density).toInt()
    private val textStatus: TextView? = itemView.findViewById(R.id.textStatus)
    private val btnRetry: ImageView? = itemView.findViewById(R.id.btnRetry)

    init {
        itemView.isClickable = true
    }

    /**
     * Only the start margin really changes; the other three assignments write back their current
     * values. Reassigning layoutParams requests a new layout. The view's layoutParams must be
     * MarginLayoutParams for the cast to succeed. At density 2.75 the margin is 4 × 2.75 = 11 px;
     * at 1.5 it is 6 px, and toInt truncates any fraction.
     */
    fun applyMargins(viewToApply: View = this.itemView) {
        val p = viewToApply.layoutParams as ViewGroup.MarginLayoutParams
        p.marginStart = paddingBoard
        p.topMargin = p.topMargin
        p.marginEnd = p.marginEnd
        p.bottomMargin = p.bottomMargin
        viewToApply.layoutParams = p
    }

    /**
     * API 24 and up use the flagged overload with legacy mode; older devices fall back to the
     * deprecated one-argument overload.
     */
    private fun setupHtmlTag(view: TextView, text: String) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            view.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            view.text = Html.fromHtml(text)
        }
    }

    // UNKNOWN
    private fun showUnknown() {
        // Returns without doing anything when the layout has no status view.
        val textStatus = this.textStatus ?: return
        textStatus.setTypeface(null, Typeface.BOLD)
        textStatus.visibility = View.VISIBLE
        textStatus.setText(R.string.common_unknown)
        textStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorAccent))
        textStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_get_receipts, 0, 0, 0)
    }

    fun bindRightHolder(listener: ThreadAdapterEventListener?, thread: Thread) {
        val view: View
        if (this is TextRightHolder) {
            this.emojiTextView.setBackgroundResource(R.drawable.bg_chat_item_right)

            // Type 4 messages are parsed as HTML, and LinkMovementMethod makes the links in them
            // respond to taps.
            if (thread.type == 4) {
                this.emojiTextView.movementMethod = LinkMovementMethod.getInstance()
                setupHtmlTag(this.emojiTextView, thread.message.orEmpty())
                this.itemView.isClickable = true
            } else {
                // Only plain-text messages make the item view non-clickable; the link branch restores
                // the default set in init.
                this.itemView.isClickable = false
                this.emojiTextView.text = thread.message
            }
            view = this.emojiTextView
        } else {
            view = this.itemView
        }

        // anim
        var canUp = false
        val animSelectIn = animateScaleInFull(
            view, 200,
            1f, 0.9f, 0.9f,
            false,
            object : AbstractImplAnimatorListener() {
                override fun onAnimationEnd(animator: Animator?) {
                    canUp = true
                    listener?.showOptionsForThread(thread)
                }
            }
        )
        val animSelectOut = animateScaleInFull(
            view, 100,
            0.9f, 1f, 1f,
            false,
            object : AbstractImplAnimatorListener() {
                override fun onAnimationEnd(animator: Animator?) {
                    canUp = false
                }
            }
        )

        // A fresh detector and fresh animations are built on every bind. setOnTouchListener
        // replaces the previous listener, so rebinding a recycled holder does not stack handlers.
        val detector = GestureDetectorCompat(view.context, object : GestureDetector.SimpleOnGestureListener() {

            override fun onLongPress(event: MotionEvent) {
                super.onLongPress(event)

                // Skips the restart while the item is already in the selected state.
                if (!canUp) {
                    animSelectIn.start()
                }
            }
        })

        // Returning false leaves the event unconsumed, so link taps and clicks on the view still
        // receive it.
        view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP
                || event.action == MotionEvent.ACTION_CANCEL) {
                // If the finger lifts before animSelectIn finishes, canUp is still false and
                // nothing is reversed. The animation then runs to its end, shows the options and
                // sets canUp, and the reverse waits for the next UP or CANCEL.
                if (canUp) {
                    animSelectIn.cancel()
                    animSelectOut.start()
                }
            }
            detector.onTouchEvent(event)
            false
        }

        // Holders are recycled, so colour, typeface, icon, retry button and click handler left by an earlier
        // bind are reset here before the state branches below set them again.
        textStatus?.setTextColor(Color.parseColor("#888895"))
        textStatus?.setTypeface(null, Typeface.NORMAL)
        textStatus?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        btnRetry?.visibility = View.GONE
        textStatus?.setOnClickListener(null)

        // Branch order sets precedence. ERROR and ERROR_REQUEST win over hideStatus, and
        // hideStatus wins over the remaining states. For example, an ERROR thread with hideStatus
        // set still shows its error and retry button.
        if (thread.state == Thread.State.NOTHING) {
            textStatus?.visibility = View.GONE
        } else if (thread.state == Thread.State.ERROR) {
            textStatus?.setTextColor(Color.parseColor("#F80054"))

            // Blank error text falls back to the generic error string.
            val errorMsg = if (thread.errorText.isEmpty()) {
                itemView.context.getString(R.string.thread_status_error)
            } else {
                thread.errorText
            }

            textStatus?.text = errorMsg
            textStatus?.visibility = View.VISIBLE
            btnRetry?.visibility = View.VISIBLE
            // A retry tap hands this thread to the listener; with a null listener the tap does
            // nothing.
            btnRetry?.setOnClickListener { listener?.onErrorMsgClick(thread) }
            if (this is TextRightHolder) {
                this.emojiTextView.setBackgroundResource(R.drawable.bg_chat_item_right_error)
            }
        } else if (thread.state == Thread.State.ERROR_REQUEST) {
            textStatus?.setTextColor(Color.parseColor("#F80054"))
            textStatus?.setText(R.string.thread_status_error_major_crushes)
            textStatus?.visibility = View.VISIBLE
            btnRetry?.visibility = View.VISIBLE
            btnRetry?.setOnClickListener { listener?.onErrorMsgClick(thread) }
            if (this is TextRightHolder) {
                this.emojiTextView.setBackgroundResource(R.drawable.bg_chat_item_right_error)
            }
        } else if (thread.hideStatus) {
            textStatus?.visibility = View.GONE
        } else if (thread.state == Thread.State.SENDING) {
            this.showSending()
        } else if (thread.showAsUnknown) {
            this.showUnknown()
            textStatus?.setOnClickListener{ listener?.onGetReadStatusClick("statusReadReceipts_unknown") }
        }  else if (thread.state == Thread.State.DELIVERY) {
            textStatus?.visibility = View.VISIBLE
            textStatus?.setText(R.string.thread_status_delivery)
        } else if (thread.state == Thread.State.READ) {
            textStatus?.visibility = View.VISIBLE
            // The read label embeds thread.ts formatted by UiUtils for the current context.
            textStatus?.text = itemView.context.getString(
                R.string.thread_status_read,
                UiUtils.getDateThreadFormat(thread.ts, itemView.context)
            )
        } else {
            // Any other state hides the status line.
            textStatus?.visibility = View.GONE
        }
    }

    /**
     * Public, so it can be called outside a bind. It sets only visibility and text, keeping
     * whatever colour and icon the view already has.
     */
    fun showSending() {
        textStatus?.visibility = View.VISIBLE
        textStatus?.setText(R.string.thread_status_sending)
    }
}
