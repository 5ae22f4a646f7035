// Stand-in for the crash reporter (not served by any registry): start() only records that the app
// asked for crash reporting; nothing is sent anywhere.
package com.a.a;

import android.content.Context;

public final class d {
    public static Context started;

    public static void a(Context context) {
        started = context;
    }
}
