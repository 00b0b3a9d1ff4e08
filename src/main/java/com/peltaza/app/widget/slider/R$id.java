/*
 * Chooses a BroadcastChannel implementation from a capacity code. -1 gives a
 * ConflatedBroadcastChannel and -2 an ArrayBroadcastChannel of Channel.Factory's default capacity.
 * 0 and Integer.MAX_VALUE are rejected with IllegalArgumentException, and any other value becomes
 * an ArrayBroadcastChannel of that capacity.
 */
package com.peltaza.app.widget.slider;

import kotlinx.coroutines.channels.ArrayBroadcastChannel;
import kotlinx.coroutines.channels.BroadcastChannel;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ConflatedBroadcastChannel;

public final class R$id {
    public static final <E> BroadcastChannel<E> BroadcastChannel(int capacity) {
        if (capacity != -2) {
            if (capacity != -1) {
                if (capacity != 0) {
                    // Integer.MAX_VALUE is the value the error message calls UNLIMITED capacity.
                    if (capacity != Integer.MAX_VALUE) {
                        return new ArrayBroadcastChannel<>(capacity);
                    }
                    throw new IllegalArgumentException("Unsupported UNLIMITED capacity for BroadcastChannel");
                }
                throw new IllegalArgumentException("Unsupported 0 capacity for BroadcastChannel");
            }
            return new ConflatedBroadcastChannel<>();
        } else if (Channel.Factory != null) {
            return new ArrayBroadcastChannel<>(Channel.Factory.CHANNEL_DEFAULT_CAPACITY);
        } else {
            throw null;
        }
    }
}
