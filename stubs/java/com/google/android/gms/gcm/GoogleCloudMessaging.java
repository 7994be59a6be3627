/*
 * Stand-in for Google Cloud Messaging registration, written for this app's calls (GcmRegistrar,
 * GcmRegisterTask). Registration is a device service (Play services) that no machine here has:
 * register gives a registration id made on this machine.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Hands out registration ids. Each register call makes a new random id.
 */
public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * Returns a new registration id for the given senders. Callers run it off the UI thread, as
     * registration may block; here it returns at once.
     */
    public String register(String... senderIds) throws IOException {
        // This ignores senderIds and never throws, whereas GCM's register contacts its server and
        // throws IOException when that fails.
        return UUID.randomUUID().toString();
    }
}
