/*
 * Routes lifecycle events to an AudioFocusHelper: ON_START requests audio focus, ON_STOP abandons
 * it, and every other event does nothing.
 */
package com.peltaza.app.common.audio;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/** Generated Adapter */
public class AudioFocusHelper_LifecycleAdapter implements GeneratedAdapter {
    public final AudioFocusHelper mReceiver;

    public AudioFocusHelper_LifecycleAdapter(AudioFocusHelper receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The pass made with onAny set is skipped, since no receiver method here handles every
        // event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // Without a logger the call always runs; with one, it runs only if approveCall accepts
            // this method name and type value.
            if (!hasLogger || logger.approveCall("requestAudioFocus", 1)) {
                mReceiver.requestAudioFocus();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("abandonAudioFocus", 1)) {
                mReceiver.abandonAudioFocus();
            }
            return;
        }
    }
}
