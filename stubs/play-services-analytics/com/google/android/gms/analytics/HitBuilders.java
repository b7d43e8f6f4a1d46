// Stand-in for Google Analytics' HitBuilders: builds an exception hit as a map of parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ExceptionBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public ExceptionBuilder() {
            hit.put("&t", "exception");
        }

        public ExceptionBuilder setDescription(String description) {
            hit.put("&exd", description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            hit.put("&exf", fatal ? "1" : "0");
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
