package com.dorvinex.ichess;

/** Trackers kept by the application. */
public enum TrackerName {
    /**
     * Key into the trackers map; each constant gets one lazily created Tracker.
     */
    APP_TRACKER;
}
