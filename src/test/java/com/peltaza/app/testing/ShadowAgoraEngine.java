package com.peltaza.app.testing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Agora's RTC engine (the served jar) loads native libraries that the JVM under Robolectric does not have, so
 * RtcEngine.create answers null and the stream screens' video provider never starts. With this shadow, and
 * io.agora.rtc instrumented (@Config instrumentedPackages: Robolectric turns its native calls into no-ops), the
 * engine is created and behaves as a device that carries no media.
 */
@Implements(className = "io.agora.rtc.internal.RtcEngineImpl", isInAndroidSdk = false)
public class ShadowAgoraEngine {
    @Implementation
    public static void loadNativeLibrary() {
    }
}
