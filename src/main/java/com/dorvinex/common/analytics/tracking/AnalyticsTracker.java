/*
 * Sends analytics events through one shared tracker: the constructor stores the given tracker in a
 * static field, and the static trackEvent uses it afterwards.
 */
package com.dorvinex.common.analytics.tracking;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's analytics: events go to the tracker the application made it with.
 */
public class AnalyticsTracker {
	/**
	 * Static, so each new instance replaces the tracker for every caller; until one is made,
	 * trackEvent does nothing.
	 */
	private static Tracker tracker;

	public AnalyticsTracker(final Tracker appTracker) {
		tracker = appTracker;
	}

	/**
	 * Note the argument order: action, label, then category.
	 */
	public static void trackEvent(final String action, final String label, final String category) {
		if (tracker != null) {
			tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
		}
	}
}
