/*
 * Stores event fields under the plain keys category, action and label, unlike the library, which
 * keys them &ec, &ea and &el and adds the hit type.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' hit builders: an event is the map of its fields.
 */
public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> mFields = new HashMap<>();

        public EventBuilder setCategory(String category) {
            mFields.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mFields.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mFields.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mFields);
        }
    }
}
