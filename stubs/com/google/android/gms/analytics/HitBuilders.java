// Stand-in for the Google Analytics hit builders (Google Play services, not served by any
// registry): an event hit is the map of its category, action and label.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder setCategory(String category) {
            hit.put("ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("el", label);
            return this;
        }

        public Map<String, String> build() {
            // No hit type is put in the map, unlike the real EventBuilder, which marks its hits as
            // events.
            return new HashMap<String, String>(hit);
        }
    }
}
