/*
 * Holds one process-wide FeatureToggles object; its public fields can be changed at runtime and
 * start at the defaults shown.
 */
package io.ellefen.sdk;

public class ELLEFEN {

    public static FeatureToggles featureToggles = new FeatureToggles();

    public static class FeatureToggles {

        public boolean botsEnabled = true;
        public int minCountForFUsersEnabled = 10;
        public int fuserLifetimeInHours = 24;

        public boolean isBotsEnabled() {
            return botsEnabled;
        }
    }
}
