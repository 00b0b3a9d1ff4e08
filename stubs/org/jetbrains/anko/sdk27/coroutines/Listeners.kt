// Stand-in for JetBrains Anko (org.jetbrains.anko.sdk27.coroutines), which Maven Central does not serve.
// Written from the app's own calls: only the members the app uses.
package org.jetbrains.anko.sdk27.coroutines

import android.view.MotionEvent
import android.view.View
import android.widget.NumberPicker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

// Each listener starts its handler as a coroutine right inside the callback (so it sees the event
// while it is current); after a suspension the handler goes on in context.

@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
private fun start(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit) {
    GlobalScope.launch(context, CoroutineStart.UNDISPATCHED, block)
}

fun View.onClick(context: CoroutineContext = Dispatchers.Main, handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v -> start(context) { handler(v) } }
}

/** The touch listener answers returnValue (whether the touch is consumed). */
fun View.onTouch(
    context: CoroutineContext = Dispatchers.Main,
    returnValue: Boolean = false,
    handler: suspend CoroutineScope.(v: View, event: MotionEvent) -> Unit
) {
    setOnTouchListener { v, event -> start(context) { handler(v, event) }; returnValue }
}

fun View.onFocusChange(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(v: View, hasFocus: Boolean) -> Unit
) {
    onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> start(context) { handler(v, hasFocus) } }
}

fun NumberPicker.onValueChanged(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(picker: NumberPicker?, oldVal: Int, newVal: Int) -> Unit
) {
    setOnValueChangedListener { picker, oldVal, newVal -> start(context) { handler(picker, oldVal, newVal) } }
}
