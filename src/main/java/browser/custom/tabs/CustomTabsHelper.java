package browser.custom.tabs;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

/**
 * A screen's binding to the browser's Custom Tabs service: the connection while bound, and the
 * client once the service has connected.
 */
public class CustomTabsHelper {
    /**
     * Null until the service has connected, even while connection is set.
     */
    public CustomTabsClient client;
    public CustomTabsServiceConnection connection;
}
