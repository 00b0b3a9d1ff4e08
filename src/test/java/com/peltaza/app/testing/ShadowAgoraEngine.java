package com.peltaza.app.testing;

import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Agora's RTC engine (the served jar) loads native libraries that the JVM under Robolectric does not have, so
 * RtcEngine.create answers null and the stream screens' video provider never starts. With this shadow, and
 * io.agora.rtc instrumented (@Config instrumentedPackages: Robolectric turns its native calls into no-ops), the
 * engine is created and behaves as a device that carries no media. A channel it creates besides its own (a versus
 * opponent's) gets a handle, under which {@link ShadowAgoraChannel} keeps its name.
 */
@Implements(className = "io.agora.rtc.internal.RtcEngineImpl", isInAndroidSdk = false)
public class ShadowAgoraEngine {
    private static final AtomicLong channels = new AtomicLong();
    /** The camera switches asked of the engine (a device turns to its other camera on each). */
    public static final AtomicLong cameraSwitches = new AtomicLong();

    @Implementation
    public static void loadNativeLibrary() {
    }

    @Implementation
    public int switchCamera() {
        cameraSwitches.incrementAndGet();
        return 0;
    }

    @Implementation
    protected long nativeCreateRtcChannel(long engine, String channelId) {
        long handle = channels.incrementAndGet();
        ShadowAgoraChannel.names.put(handle, channelId);
        return handle;
    }
}
