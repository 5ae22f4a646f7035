// Stand-in for Google Cloud Messaging (Google Play services, not served by any registry):
// register() answers a registration id made on this device for the sender.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new object here, unlike the real getInstance, which returns one shared
     * instance.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0 || senderIds[0].isEmpty()) throw new IOException("SERVICE_NOT_AVAILABLE");
        return context.getPackageName() + ":" + senderIds[0] + ":" + UUID.randomUUID();
    }
}
