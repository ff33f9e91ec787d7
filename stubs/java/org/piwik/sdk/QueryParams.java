/* Stand-in for the Piwik Android SDK (refused by the registry): called members only; the names of
 * the tracking API's query parameters that the app's events set. */
package org.piwik.sdk;

public enum QueryParams {
    EVENT_CATEGORY("e_c"),
    EVENT_ACTION("e_a"),
    EVENT_VALUE("e_v"),
    VISIT_SCOPE_CUSTOM_VARIABLES("_cvar");

    private final String value;

    QueryParams(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
