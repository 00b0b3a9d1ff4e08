/*
 * Routes lifecycle events to a SocketConnectionHandler: ON_START connects, ON_STOP disconnects,
 * and every other event does nothing, so the connection follows the owner's started state.
 */
package com.peltaza.app.common.realtime;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/** Generated Adapter */
public class SocketConnectionHandler_LifecycleAdapter implements GeneratedAdapter {
    public final SocketConnectionHandler mReceiver;

    public SocketConnectionHandler_LifecycleAdapter(SocketConnectionHandler receiver) {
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
            if (!hasLogger || logger.approveCall("connect", 1)) {
                mReceiver.connect();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("disconnect", 1)) {
                mReceiver.disconnect();
            }
            return;
        }
    }
}
