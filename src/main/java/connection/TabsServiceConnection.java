package connection;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import browser.custom.tabs.CustomTabsHelper;

/** Hands the connected Custom Tabs client to its helper, and clears it when the service goes. */
public class TabsServiceConnection extends CustomTabsServiceConnection {
    public final CustomTabsHelper helper;

    public TabsServiceConnection(CustomTabsHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        // Kept in the helper for later use. It is null again once the service disconnects, so
        // users must expect null.
        helper.client = client;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.client = null;
    }
}
