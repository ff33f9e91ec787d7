/*
 * Navigation-tab fragment that shows a page in a WebView. onCreateView inflates the layout and
 * finds the web view and loading view. onActivityCreated needs both: it sets up the host's action
 * bar title, shows the loading view, attaches a WebViewClientImpl bound to this fragment and loads
 * url. A menu item with id 1001 reloads the page.
 */
package app.slidingmenu.listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import app.account.entry.NavigationTabState;

import com.syledor.tapatalkpro.activity.R;

public class WebViewFragment extends NavigationTabState{

    public androidx.appcompat.app.AppCompatActivity activity;
    /**
     * title starts empty from the constructor, while url has no default here and is read in
     * onActivityCreated.
     */
    public String title;
    public View loadingView;

    public WebView webView;
    public String url;

    public WebViewFragment(){
        title = "";
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires an AppCompatActivity host; any other host throws a ClassCastException.
        activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        androidx.appcompat.app.ActionBar supportActionBar = activity.getSupportActionBar();
        // Without an action bar the title setup is skipped, but the page still loads.
        if(supportActionBar!=null){
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(title);
        }
        loadingView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClientImpl(this));
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.webview_fragment, container,false);
        webView = rootView.findViewById(R.id.webView);
        loadingView =  rootView.findViewById(com.socialknowledge.earlyretirement.R.id.loading);
        return rootView;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // refresh item
        if(item.getItemId()==1001){
            // Reloads through a javascript URL that calls location.reload(true) in the current
            // page.
            webView.loadUrl("javascript:window.location.reload( true )");
        }
        return super.onOptionsItemSelected(item);
    }
}
