package app.network.request;

import java.io.IOException;
import java.net.InetAddress;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one place where the app's HTTP clients are built. Every client gets an interceptor that reads
 * the system property {@value #PROPERTY} (for example {@code 127.0.0.1:8080}): a request to any
 * host that is not this machine (the forum at www.community.example, the vendor's apis.*.example
 * hosts, ...) is sent to that loopback address instead, with its path and query kept and the host it
 * named in the {@code X-Forwarded-Host} header. Without the setting, or with a setting that is not a
 * loopback address, such a request fails, so nothing reaches another address.
 */
public final class HttpClients {

    public static final String PROPERTY = "forum.server";

    private HttpClients() {
    }

    public static OkHttpClient.Builder newBuilder() {
        // A client not built here lacks the interceptor, so its requests are not moved.
        return new OkHttpClient.Builder().addInterceptor(new LoopbackInterceptor());
    }

    /** The loopback base URL that the setting names, or null when it is unset or not loopback. */
    public static HttpUrl server() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        HttpUrl url = HttpUrl.parse(value.contains("://") ? value.trim() : "http://" + value.trim());
        // A setting that is not loopback counts as unset.
        return url != null && isLoopback(url.host()) ? url : null;
    }

    /**
     * For code that opens a URL itself (HttpURLConnection): the URL moved to the server that the
     * setting names, as the interceptor moves a request, or null when it may not be sent.
     */
    public static String serverUrl(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        // Unparsable and loopback URLs come back unchanged; only other hosts are moved.
        if (parsed == null || isLoopback(parsed.host())) {
            return url;
        }
        HttpUrl server = server();
        return server == null ? null
                : parsed.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }

    static boolean isLoopback(String host) {
        if ("localhost".equalsIgnoreCase(host)) {
            return true;
        }
        // Only literal addresses are checked, so no name is looked up here.
        if (!host.matches("[0-9.]+|\\[?[0-9a-fA-F:]+\\]?")) {
            return false;
        }
        try {
            // Any 127.x address or ::1 counts; a literal that fails to parse gives false.
            return InetAddress.getByName(host).isLoopbackAddress();
        } catch (IOException e) {
            return false;
        }
    }

    static final class LoopbackInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            // A loopback request passes untouched and gets no X-Forwarded-Host.
            if (isLoopback(url.host())) {
                return chain.proceed(request);
            }
            // The setting is read on every request, so a change takes effect without new clients.
            HttpUrl server = server();
            if (server == null) {
                // As an IOException, this reaches the caller as an ordinary call failure.
                throw new IOException("No server for " + url.host() + ": set -D" + PROPERTY + "=127.0.0.1:<port>");
            }
            HttpUrl target = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
            // header() replaces any X-Forwarded-Host the request already had.
            return chain.proceed(request.newBuilder().url(target).header("X-Forwarded-Host", url.host()).build());
        }
    }
}
