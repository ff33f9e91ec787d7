/*
 * Base callback for forum plugin calls. parseNetworkResponse reads the login flag and cookies from
 * the headers and checks get_config and get_forum replies for an HTML content type. It records the
 * status code and headers, then either stores the HTML as a failed response or hands the body to
 * the subclass's parseBody. Results collect in the single response field, which is also the return
 * value, so one instance serves one call. The loggedIn flag is written under the instance lock
 * while parsing and read through isLoggedIn afterwards. By default onError only logs.
 */
package app.network.request;

import app.util.ErrorLogger;
import app.util.StringUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

public abstract class PluginCallback extends Callback {
    public String method;
    public ForumStatus forumStatus;
    public boolean loggedIn;
    public boolean htmlResponse = false;
    public EngineResponse response = new EngineResponse();
    /**
     * The converter passed in as request configuration; subclasses may use it to transform
     * results.
     */
    public ObjectConverter listener;

    public PluginCallback(String method, ForumStatus forumStatus, ObjectConverter requestConfig) {
        this.method = method;
        this.forumStatus = forumStatus;
        this.listener = requestConfig;
    }

    public boolean isLoggedIn() {
        // Takes the same lock as the write in parseNetworkResponse, so a reader on another thread
        // sees the parsed value.
        synchronized(this) {
            return loggedIn;
        }
    }

    @Override
    public void onError(Call call, Exception e) {
        ErrorLogger.logError(e);
    }

    @Override
    public Object parseNetworkResponse(Response httpResponse) throws Exception {
        Headers headers = httpResponse.headers();
        // Three header spellings are checked in order, and the last non-empty one wins. For
        // example, Mobiquo_is_login "true" with Mobiquo-is-login "false" gives false.
        // Boolean.valueOf accepts only "true" ignoring case, so "1" counts as false.
        boolean isLogin = false;
        if (!StringUtils.isEmptyString(headers.get("Mobiquo_is_login"))) {
            isLogin = Boolean.valueOf(headers.get("Mobiquo_is_login"));
        }
        if (!StringUtils.isEmptyString(headers.get("mobiquologin"))) {
            isLogin = Boolean.valueOf(headers.get("mobiquologin"));
        }
        if(!StringUtils.isEmptyString(headers.get("Mobiquo-is-login"))){
            isLogin = Boolean.valueOf(headers.get("Mobiquo-is-login"));
        }
        synchronized(this) {
            loggedIn = isLogin;
        }
        Headers hs;
        hs = httpResponse.headers();
        // Each Set-Cookie header is split on ";" and then on "=". For "sid=abc; path=/", both
        // sid=abc and " path"=/ go into the map from getCookies, with the leading space kept in
        // the key. Pieces that do not split into exactly two parts, such as "a=b=c" or "HttpOnly",
        // are skipped.
        for (int i = 0, size = hs.size(); i < size; i++) {
            String key = hs.name(i);
            if ("Set-Cookie".equalsIgnoreCase(key)) {
                String value = hs.value(i);
                if (value != null) {
                    String[] items = value.split(";");
                    for (String item : items) {
                        String[] cookie = item.split("=");
                        if (forumStatus != null) {
                            HashMap<String, String> cookies = forumStatus.getCookies();
                            if (cookie.length == 2) {
                                cookies.put(cookie[0], cookie[1]);
                            }
                        }
                    }
                }
            }
        }
        try {
            // Only get_config and get_forum are checked. Any Content-Type part containing "html",
            // as in "text/html; charset=utf-8", marks the reply as HTML with reason 4098. Errors
            // in this check are swallowed.
            if ("get_config".equals(method) || "get_forum".equals(method)) {
                String contentType = headers.get("Content-Type");
                if (!StringUtils.isEmptyString(contentType)) {
                    String[] strings = contentType.split(";");
                    for (int i = 0; i < strings.length; i++) {
                        if (strings[i].toLowerCase().contains("html")) {
                            htmlResponse = true;
                            response.setResultReason(4098);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        response.setResponseHttpStatusCode(httpResponse.code());
        response.setHeaders(headers);
        // The HTML body is read whole, closed and stored as the response text, and success is set
        // to false. The body is matched for cloudflare in lower case, while the Server header is
        // matched case-sensitively.
        if (htmlResponse) {
            String serverType = headers.get("Server");
            String responseString = httpResponse.body().string();
            httpResponse.body().close();

            if (responseString != null && responseString.toLowerCase().contains("cloudflare") ||
                    (!StringUtils.isEmptyString(serverType) && serverType.contains("cloudflare"))) {
                response.setResultReason(4098);
            }
            response.setSuccess(false);
            response.setResponse(responseString);
        } else {
            // In the non-HTML case, parseBody is responsible for reading and closing the body.
            parseBody(httpResponse);
        }
        return response;
    }

    /**
     * Implementations fill response and set its success flag. An exception that escapes parseBody
     * propagates out of parseNetworkResponse, and TkHttpUtils turns it into onError.
     */
    public abstract void parseBody(Response httpResponse);
}
