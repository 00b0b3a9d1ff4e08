package com.peltaza.app.data.fcm;

import androidx.collection.SparseArrayCompat;
import androidx.core.app.NotificationCompat;

public final class GlobalNotificationBuilder {

    /**
     * Process-wide cache keyed by an int id. Nothing here synchronises access.
     */
    public static SparseArrayCompat<NotificationCompat.Builder> sGlobalNotificationCompatBuilders = new SparseArrayCompat<>();

    /*
        Removes the cached NotificationCompat.Builder for the given key,
        so that a new instance is created next time.
     */
    public static void clearNotificationCompatBuilderInstance(int photoId) {
        // Removing an absent key does nothing either, so this check only skips the call.
        if (sGlobalNotificationCompatBuilders.get(photoId, null) != null) {
            sGlobalNotificationCompatBuilders.remove(photoId);
        }
    }
}
