/*
 * Static helpers for the app. They build Play Store links that carry a referrer, send analytics
 * events through the application's tracker, check for one exact package name and pick the display
 * name.
 */
package com.dorvinex.ichess.util;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorvinex.ichess.MyApplication;
import com.dorvinex.ichess.R;
import com.dorvinex.ichess.TrackerName;

public class AppUtils {

	public static final char[] keyDigits = { '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0' };

	public static final char[] packageId = { 'c', 'o', 'm', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', '.', 'i', 'c',
			'h', 'e', 's', 's', '.', 'g', 'o', 'p', 'r', 'o' };

	// no-op
	public static void reportEvent(final String packageName, final String medium, final String source) {
	}

	public static boolean isBaseApp(final Context context) {
		// Exact match only, so any package name that merely starts with this one returns false.
		return context.getPackageName().equals("com.example.ichess");
	}

	public static Uri marketUri(final String pkgName, final String source, final String medium) {
		// %3D and %26 encode '=' and '&', keeping the whole referrer one parameter; source "menu",
		// medium "ad" gives "&referrer=utm_source%3Dmenu%26utm_medium%3Dad".
		final String uri = "&referrer=" + "utm_source%3D" + source + "%26" + "utm_medium%3D" + medium;
		return Uri.parse("market://details?id=" + pkgName + uri);
	}

	public static void trackScreenEvent(final String screenName, final String cat, final String action,
			final MyApplication application, final String actionDetails) {
		// Get tracker.
		final Tracker t = application.getTracker(TrackerName.APP_TRACKER);
		// Set screen name.
		t.setScreenName(screenName);
		// Send an event.
		t.send(new HitBuilders.EventBuilder().setCategory(cat).setAction(action).setLabel(actionDetails).build());
	}

	public static String getAppName(final Context context) {
		// When MyApplication.sortAscending is set, a fixed name is returned instead of the string
		// resource.
		if (MyApplication.sortAscending)
			return "iChess";
		return context.getString(R.string.ichess_app_name);
	}

}
