// Stand-in for the Google Analytics tracker (Google Play services, not served by any registry):
// records each hit it is sent, with the screen name set at the time, in Tracker.hits.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public static final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private final String trackingId;
    private String screenName;
    private boolean advertisingIdCollection;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    /**
     * Hits are only appended to the static list and never dispatched, unlike the real tracker,
     * which sends them on.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("tid", trackingId);
        hit.put("cd", screenName);
        synchronized (hits) {
            hits.add(hit);
        }
    }
}
