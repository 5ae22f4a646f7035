// Stand-in for Google Analytics (Google Play services, not served by any registry): makes trackers
// that keep the hits they are sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        // Each call builds a new object here, unlike the real getInstance, which returns one
        // shared instance.
        return new GoogleAnalytics(context);
    }

    /** A tracker for the tracking id held in the given string resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker(context.getString(configResId));
    }
}
