package app.account;

import android.content.Context;

import app.cache2.TokenStore;
import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.AppUtils;
import app.network.request.ApiResponse;
import app.network.request.NetworkBlockDialog;
import app.util.JsonPrefs;
import app.util.StringUtils;

import com.melvodex.base.R;
import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.MelvodexEngine;

/**
 * Fetches dynamic token for user based on the forum id. The caller must pass a valid forum id and
 * the app will check the local token cache to see if the token was recently generated. If no, then
 * a new token will be loaded from server. This method then sends back the raw token via callback.
 *
 * <strong>Dynamic token caching</strong>
 *
 * SSO-created token is saved together with timestamp, so when fetching token first the timestamp
 * will be checked and if expired (more than the configured number of days, 6 by default) a new
 * token will be fetched from server.
 */
public class DynamicTokenFetcher {

    public Context context;

    public MelvodexEngine.CallMethod callMethod;

    public TokenCallback callback;

    public DynamicTokenFetcher(Context ctx) {
        this(ctx, MelvodexEngine.CallMethod.ASNC);
    }

    public DynamicTokenFetcher(Context ctx, MelvodexEngine.CallMethod callMethod) {
        this.context = ctx;
        this.callMethod = callMethod;
    }

    /**
     * Start the process of fetching token from local cache or from server (if not available).
     *
     * @param fid          forum id
     * @param forceRefresh skip the local cache
     * @param callback     receives the token
     */
    public void fetchToken(final int fid, boolean forceRefresh, TokenCallback callback) {
        // Stored before the checks, so with a null context or a forum id of 0 or less, no callback
        // is ever made.
        this.callback = callback;
        if (context == null || fid <= 0) return;

        // 1. Fetch token from cache
        if (!forceRefresh) {
            String token = "";
            // Token cache is valid if the cached timestamp is not older than the expiry period.
            boolean tokenExpired;
            // Cached entries are stored as "timestampMillis,token" under the forum id; entries
            // without a comma count as expired.
            String tokenWithTimestamp = TokenStore.getPreferences().getString(String.valueOf(fid), "");
            int index = tokenWithTimestamp.indexOf(",");
            if (fid <= 0 || index < 0) {
                tokenExpired = true;
            } else {
                long savedTime = 0;
                token = tokenWithTimestamp.substring(index + 1);
                try {
                    savedTime = Long.valueOf(tokenWithTimestamp.substring(0, index));
                    tokenExpired = false;
                } catch (NumberFormatException e) {
                    // Without a valid timestamp the cached token is not used.
                    tokenExpired = true;
                }

                if (!tokenExpired) {
                    long currentTime = System.currentTimeMillis();

                    // The cached expiry in milliseconds. With no config it falls back to 518400000
                    // ms, which is 6 days; the config value is days times 86400000.
                    long expireDay = TokenStore.lastSyncTime;
                    if (expireDay <= 0) {
                        FunctionConfig config = FunctionConfig.getFunctionConfig(MelvodexApp.instance);
                        if (config == null) {
                            expireDay = 518400000L;
                        } else {
                            expireDay = config.getSsoTokenExpireDay().intValue() * 86400000L;
                            TokenStore.lastSyncTime = expireDay;
                        }
                    }

                    // Age above the expiry counts as expired; an age exactly equal to it is still
                    // valid.
                    tokenExpired = (currentTime - savedTime) > expireDay;
                }
            }
            if (tokenExpired) {
                token = "";
            }

            // If token is valid return it to callback
            if (!StringUtils.isEmptyString(token)) {
                this.callback.onToken(true, token, true, "");
                return;
            }
        }

        // 2. Fetch token from server
        String tokenUrl = AppUtils.buildUrl(context, "https://sso.forumapp.example/api/sso/dynamic_token/create?fid=" + fid);
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        action.enabled = true;
        // ASNC makes an asynchronous request; every other mode blocks in syncGetObject.
        if (callMethod == MelvodexEngine.CallMethod.ASNC) {
            action.getObject(tokenUrl, new HttpRequestHelper.Callback2() {
                @Override
                public void onSuccess(Object o) {
                    handleTokenResponse(DynamicTokenFetcher.this, fid, o);
                }
            });
        } else {
            action.syncGetObject(tokenUrl, new HttpRequestHelper.Callback2() {
                @Override
                public void onSuccess(Object o) {
                    handleTokenResponse(DynamicTokenFetcher.this, fid, o);
                }
            });
        }
    }

    public interface TokenCallback {
        void onToken(boolean isSucceed, String token, boolean fromCache, String errorMessage);
    }

    /**
     * Handles the token response from server. If the token
     * is valid and not empty, it will cache the token (together with timestamp)
     * into local cache. In the end it will forward the token to the callback
     * for further processing.
     *
     * @param response
     */
    public static void handleTokenResponse(DynamicTokenFetcher fetcher, int fid, Object response) {
        String token = "";
        String errorMessage = "";
        ApiResponse apiResponse = ApiResponse.parse(response);
        // With no parsed response, the network block dialog is shown and the error reports
        // "NoResponse".
        if (apiResponse == null) {
            new NetworkBlockDialog(fetcher.context).showNetworkBlockDialog(true);
        } else {
            JsonPrefs jsonPrefs = new JsonPrefs(apiResponse.data);
            token = jsonPrefs.getString("dynamic_token", "");
        }

        if (!StringUtils.isEmptyString(token)) {
            // If token is valid save it
            TokenStore.saveToken(fid, token);
        } else if (apiResponse != null) {
            String apiName = "dynamic_token";
            // Only the last four digits of the code are reported, so 1234567 becomes 4567.
            String errorCode = String.valueOf(apiResponse.code % 10000);
            String server = apiResponse.server;
            String errorParamStr  = fetcher.context.getResources().getString(R.string.tk_api_error_param, apiName, errorCode, server);
            errorMessage = errorParamStr;
        } else {
            String errorResponseParamStr = fetcher.context.getResources().getString(R.string.tk_api_error_param, "dynamic_token", "NoResponse", "null");
            errorMessage = errorResponseParamStr;
        }

        // Notify callback
        if (fetcher.callback != null)
            fetcher.callback.onToken(!StringUtils.isEmptyString(token), token, false, errorMessage);
    }

}
