// Stand-in for the Play billing store (not served by any registry): it answers unpaid. No item is
// owned and a purchase flow ends cancelled; only a test's own call to markOwned makes one owned.
package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

public final class BillingStore {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    private static final Set<String> owned = new HashSet<String>();

    private BillingStore() {
    }

    public static synchronized void markOwned(String sku) {
        owned.add(sku);
    }

    public static synchronized void clear() {
        owned.clear();
    }

    public static synchronized boolean isOwned(String sku) {
        return owned.contains(sku);
    }

    /** The purchase flow: nobody pays here, so it ends cancelled. */
    public static int buy(String sku, String payload) {
        return RESULT_USER_CANCELED;
    }
}
