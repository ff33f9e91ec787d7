/*
 * Hosts a web view that loads a forum page through a custom web client and then collects that
 * page's cookies when the user taps Done. onCreate reads the target URL, an optional login URL, a
 * login flag and a forum id from the intent. It runs the loadForumById/fetchForumStatusAlt chain
 * on an io thread, and back on the main thread it calls loadWebView once the cache holds a
 * ForumStatus. Done either returns the cookie map and user agent as the activity result, or stores
 * the cookies on the ForumStatus and runs a forum login that finishes the activity on success.
 * onStop wipes WebView cookies, history and cache.
 */
package com.syledor.tapatalkpro.net;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.forum.cache.AppUtils;
import app.account.ForumLoginRequest;
import app.util.ErrorLogger;
import app.util.ForumStatusCache2;
import app.util.ProgressHelper;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.util.ThemeColors;
import app.util.ToastUtils;
import app.toolbar.BaseForumActivity;
import app.task.queue.CloudFlareWebClient;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.UserAgent;

import java.net.URI;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the CloudFlare protected website in a web view and collects its cookies,
 * either returning them to the caller or using them for a forum login.
 * @see ForumLoginRequest
 */
public class CloudFlareWebActivity extends BaseForumActivity {

	public WebView webView;
	public String userAgent;
	public ProgressHelper progressHelper;
    /**
     * Chooses both which URL is loaded and what Done does with the cookies: log in when true,
     * return them to the caller when false.
     */
    public boolean loginForum = false;
    /**
     * Set only after a successful login; once true, further Done taps return early without sending
     * another login.
     */
    public boolean loginSucceeded = false;
    public String url = null;
    public String loginForumUrl;
    /**
     * Null until the cache lookup succeeds; the Done menu item is only added while this is
     * non-null.
     */
    public ForumStatus forumStatus;
    public Toolbar toolbar;
    public View loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        if (getIntent().hasExtra("title")) {
			getIntent().getStringExtra("title");
		}
		if (getIntent().hasExtra("url")) {
			url = getIntent().getStringExtra("url");
		}
        if (getIntent().hasExtra("login_forum_url")) {
            loginForumUrl = getIntent().getStringExtra("login_forum_url");
        }
        loginForum = getIntent().getBooleanExtra("login_forum", false);
        // Defaults to 0 when the extra is absent, in which case the cache lookup may yield null.
        int forumId = getIntent().getIntExtra("melvodex_forum_id", 0);
        forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle(getString(R.string.loading));
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        invalidateOptionsMenu();
        // onNext and onError both re-read the cache and load the page whenever a status is
        // present, so a failed fetch still proceeds if a cached status exists; only a missing
        // status shows the network error toast.
        loadForumById(forumId)
                .flatMap(this::fetchForumStatusAlt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId);
                        if (forumStatus != null) {
                            loadWebView(CloudFlareWebActivity.this);
                        } else {
                            ToastUtils.showToastRes(CloudFlareWebActivity.this,  R.string.network_error);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId);
                        if (forumStatus != null) {
                            loadWebView(CloudFlareWebActivity.this);
                        } else {
                            ToastUtils.showToastRes(CloudFlareWebActivity.this, R.string.network_error);
                        }
                    }
                });
	}

    /**
     * Requires forumStatus to be set first, because the user agent is derived from it; the custom
     * client receives the activity so it can reach its fields.
     */
    public static void loadWebView(CloudFlareWebActivity activity) {
        activity.userAgent = UserAgent.getForumUserAgent(activity, activity.forumStatus);
        activity.webView = (WebView) activity.findViewById(R.id.webView);
        if (!SettingsUtil.isDarkMode(activity))
            activity.webView.setBackgroundResource(R.color.dark_bg_color);
        activity.webView.getSettings().setUserAgentString(activity.userAgent);
        activity.webView.setWebViewClient(new CloudFlareWebClient(activity));
        WebSettings webSettings = activity.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUserAgentString(UserAgent.getForumUserAgent(activity, activity.forumStatus));
        // Loads loginForumUrl in login mode and url otherwise; either is null if its intent extra
        // was not supplied.
        if (activity.loginForum) {
            activity.webView.loadUrl(activity.loginForumUrl);
        } else {
            activity.webView.loadUrl(activity.url);
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the web view's own history and only closes the activity when there is
		// nothing to go back to; returning true consumes the key.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Group 0 is removed before re-adding Done so repeated menu preparation does not stack
		// duplicate items.
		menu.removeGroup(0);
        if (forumStatus!=null){
            // Item id 0 is the Done action handled in onOptionsItemSelected.
            menu.add(0, 0, 3, getString(R.string.done)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            ThemeColors.ThemeColorsHolder.INSTANCE.updateToolbarTitleColor(this,0);
        }
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case 0:
            // Acts only when url has no query string: a URL ending in "?a=1" does nothing, one
            // without a query continues; url must be non-null and parse as a URI.
            if (StringUtils.isEmptyString(URI.create(url).getQuery()))
            {
                CookieManager cookieManager = CookieManager.getInstance();
                String cookieStr = cookieManager.getCookie(url);
                if(!StringUtils.isEmptyString(cookieStr)) {
                    // A header like "a=1; b=2; c=3" splits into three entries, so the length check
                    // below needs at least three cookies before anything is returned.
                    String[] temp = cookieStr.split(";");
                    ErrorLogger.log(Log.VERBOSE, "testuser", "Number of cookies: " + temp.length);
                    WebSettings webSettings = webView.getSettings();
                    ErrorLogger.log(Log.VERBOSE, "testuser", webSettings.getUserAgentString());
                    if(temp.length > 2) {
                        HashMap<String, String> cookieMap = new HashMap<>();
                        for (int i = 0; i < temp.length; i++) {
                            // Only entries with exactly one "=" are kept, and keys keep the space
                            // that follows each ";", so "a=1; b=2" maps "a" and " b".
                            String[] cookies = temp[i].split("=");
                            if (cookies.length == 2) {
                                cookieMap.put(cookies[0], cookies[1]);
                            }
                        }

                        if (loginSucceeded)
                            return true;

                        if (loginForum) {
                            // The login request below is built from this forumStatus, so the
                            // cookies must be stored on it before the call.
                            forumStatus.cookies = cookieMap;
                            performForumLogin();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("cookies", cookieMap);
                            // The user agent is returned with the cookies so the caller can send
                            // both together.
                            intent.putExtra("useragent", webSettings.getUserAgentString());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
			break;
		}
        return super.onOptionsItemSelected(item);
	}

    @Override
    public void onStop() {
        super.onStop();
        // A sync manager instance is created before using CookieManager, which older Android
        // versions require; every cookie in the WebView store is removed on each stop, not only
        // this site's.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
        }
    }

    /**
     * Shows a cancelable progress dialog and starts an asynchronous login with the current
     * forumStatus and its cookies.
     */
    public final void performForumLogin() {
        if (progressHelper == null) {
            progressHelper = new ProgressHelper(CloudFlareWebActivity.this, R.string.tapatalkid_progressbar);
        }
        progressHelper.showCancelable();
        ForumLoginRequest request = new ForumLoginRequest(this, forumStatus, MelvodexEngine.CallMethod.ASNC);
        request.login(new ForumLoginRequest.ForumLoginListener() {
            @Override
            public void onSuccess(ForumStatus newForumStatus) {
                // Acts only while the activity is alive and the returned status reports a
                // logged-in user.
                if (!isFinishing() && newForumStatus.isLogin()) {
                    loginSucceeded = true;
                    if (progressHelper != null) {
                        try {
                            progressHelper.dialog.dismiss();
                        } catch (Exception ignored) { }
                    }
                    forumStatus = newForumStatus;
                    // Puts the new status into the shared cache so other screens see the login,
                    // then posts a login request for that forum id.
                    ForumStatusCache2.SingletonHolder.INSTANCE.put(forumStatus);
                    AppUtils.postLoginRequest(forumStatus.getId());
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String responseBody) {
                // On failure only the dialog is dismissed and the activity stays open, so the user
                // can tap Done again; any exception from dismissing is ignored.
                if (!isFinishing()) {
                    if (progressHelper != null) {
                        try {
                            progressHelper.dialog.dismiss();
                        } catch (Exception ignored) { }
                    }
                }
            }

        });
    }
}
