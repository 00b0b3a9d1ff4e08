package com.peltaza.app.testing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Agora's channel (the served jar; with {@link ShadowAgoraEngine}): a channel answers the name it was created under,
 * as on a device; the engine's own channel, which this engine never names, answers "".
 */
@Implements(className = "io.agora.rtc.internal.RtcChannelImpl", isInAndroidSdk = false)
public class ShadowAgoraChannel {
    static final Map<Long, String> names = new ConcurrentHashMap<>();

    @Implementation
    protected String nativeRtcChannelChannelId(long handle) {
        return names.getOrDefault(handle, "");
    }
}
