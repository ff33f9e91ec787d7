package app.slidingmenu.listeners;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web tab's page client: the tab's spinner goes away once the page has loaded.
 */
public class WebViewClientImpl extends WebViewClient {
    public final WebViewFragment fragment;

    public WebViewClientImpl(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // onPageFinished can run more than once per load; hiding a view that is already gone
        // changes nothing.
        fragment.loadingView.setVisibility(View.GONE);
    }
}
