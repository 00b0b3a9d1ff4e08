/*
 * Connects a fragment's stream chat input to a send callback and keeps its look in step with
 * moderation state. Construction subscribes the object to the fragment lifecycle: on start it
 * binds the field and send button, wires sending and keyboard-hide handling, and on destroy it
 * drops the keyboard listener. The lateinit views exist only after a start pass has found a
 * fragment view, so disableInput, enableInput, setCanSendMessages and sendMessage must not run
 * earlier, while onFocusChange waits for the started state itself.
 */
package com.peltaza.app.feature.streams.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope

import com.peltaza.app.R
import com.peltaza.app.feature.streams.CommentModeration
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.getString
import com.peltaza.app.ui.anko.onSingleClick

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class ChatInputDelegate(val fragment: Fragment, val sendCallback: (String) -> (Unit)) :
    LifecycleObserver {

    internal lateinit var inputView: EditText
    private lateinit var ivActionSend: ImageView
    internal lateinit var actionSend: View
    /**
     * Handle for the keyboard listener; start unregisters any previous one before registering
     * again, so repeated starts do not stack listeners, and destroy removes the last one.
     */
    private var keyboardUnregistrar: Unregistrar? = null

    init {
        fragment.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun register() {
        // Without a view or activity the start pass stops here, and the lateinit views stay unset.
        val view = fragment.view ?: return
        val activity = fragment.activity ?: return

        inputView = view.findViewById(R.id.streamChatInput)
        inputView.background = InputBackground(activity)
        // The IME action sends the current text and returns true to mark the event handled.
        inputView.setOnEditorActionListener { v, _, _ ->
            sendMessage(v.text)
            true
        }

        actionSend = view.findViewById(R.id.streamActionSend)
        ivActionSend = view.findViewById(R.id.ivActionSend)
        // Stays hidden until text is typed; the watcher below toggles it.
        actionSend.visibility = View.INVISIBLE
        actionSend.onSingleClick {
            sendMessage(inputView.getString())
        }

        inputView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only text counts as blank, so three spaces keep the button hidden.
                val visibility = if (s.isNullOrBlank()) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }

                actionSend.visibility = visibility
            }

        })

        // Drop the input focus when the soft keyboard gets hidden
        keyboardUnregistrar?.unregister()
        val unregistrar = KeyboardVisibilityEvent.registerEventListener(
            activity,
            object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                    if (!isOpen) {
                        inputView.clearFocus()
                    }
                }
            }
        )
        keyboardUnregistrar = unregistrar
    }

    fun disableInput() {
        inputView.clearFocus()
        inputView.isEnabled = false
        inputView.text = null

        actionSend.isEnabled = false
        inputView.setHint(R.string.stream_comment_moderation_comment_off)

        val context = ivActionSend.context

        // The locked state uses 6 dp padding against 8 dp in enableInput, which gives the lock
        // icon more room than the send arrow.
        val padding = context.dpToPx(6f)
        ivActionSend.setPadding(padding, padding, padding, padding)
        // Shown even with empty text, because the lock icon takes the send button's place.
        actionSend.visible()
        ivActionSend.background = null
        ivActionSend.setImageResource(R.drawable.ic_lock_24_px)
        fragment.closeKeyBoard(inputView)
    }

    fun enableInput() {
        inputView.isEnabled = true
        inputView.setHint(R.string.stream_input_hint)

        actionSend.isEnabled = true
        val context = ivActionSend.context
        val padding = context.dpToPx(8f)
        ivActionSend.setPadding(padding, padding, padding, padding)
        ivActionSend.setBackgroundResource(R.drawable.btn_chat_send)
        ivActionSend.setImageResource(R.drawable.arrow_up)
    }

    fun setEnabled(enabled: Boolean) {
        if (enabled) enableInput() else disableInput()
    }

    /**
     * Moderation blocks and unblocks the input; the dialog events are handled elsewhere.
     */
    fun setCanSendMessages(moderation: CommentModeration?) {
        // Any other moderation value, or null, leaves the input as it is.
        when (moderation) {
            CommentModeration.CommentModerationBlockUI -> disableInput()
            CommentModeration.CommentModerationUnlockUI -> enableInput()
            else -> Unit
        }
    }

    private fun sendMessage(text: CharSequence?) {
        if (!text.isNullOrBlank()) {
            sendCallback(text.toString())
        }

        // Clears the field after every attempt, so blank text is discarded without calling back.
        inputView.text = null
    }

    fun onFocusChange(callback: (hasFocus: Boolean) -> Unit) {
        // The input view is only bound once the fragment has started
        fragment.lifecycleScope.launchWhenStarted {
            // Losing focus hides the soft keyboard and then notifies the callback; clearFocus
            // calls from the keyboard listener and from disableInput also arrive here.
            inputView.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    fragment.closeKeyBoard(inputView)
                }

                callback(hasFocus)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun unregistar() {
        // Does nothing if start never registered a listener.
        keyboardUnregistrar?.unregister()
    }
}
