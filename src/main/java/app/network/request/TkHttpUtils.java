/*
 * Provides the OkHttp client and the two execution paths used by request calls. The constructor
 * configures TLS and connection specs once per instance. execute enqueues a call and posts
 * delivery to the main thread, while syncExecute runs the call and its callbacks on the calling
 * thread. Both paths run parseNetworkResponse and, for TkBaseCallback subclasses, asyncParseData
 * before delivery, so in async mode parsing stays off the main thread. Delivery calls onAfter
 * after onResponse or onError.
 */
package app.network.request;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.security.CustomTrustManager;
import app.util.ErrorLogger;
import app.util.TlsSocketFactory;

import com.melvodex.base.model.MelvodexForum;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.TkBaseCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class TkHttpUtils implements HttpUtils {

    public OkHttpClient client;
    public Handler handler;

    public TkHttpUtils(Context context, MelvodexForum forum) {
        OkHttpClient.Builder clientBuilder = HttpClients.newBuilder();
        int androidVersion = Build.VERSION.SDK_INT;
        try {
            // If the socket factory or trust manager cannot be created, the exception is logged
            // and the builder keeps the SSL setup it came with.
            clientBuilder.sslSocketFactory(new TlsSocketFactory(), new CustomTrustManager());
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // API 24 gets an explicit cipher suite list plus a TLS 1.0 fallback spec
        if (androidVersion == 24) {
            try {
                // The first spec restricts MODERN_TLS to cipherSuites. The second copies it but
                // allows only TLS 1.0. Cleartext stays allowed, and any exception leaves the
                // builder's specs unchanged.
                ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .cipherSuites(cipherSuites)
                        .build();
                ConnectionSpec specCompat = new ConnectionSpec.Builder(spec).tlsVersions(TlsVersion.TLS_1_0)
                        .supportsTlsExtensions(true).build();
                List<ConnectionSpec> specs = Arrays.asList(spec,
                        specCompat, ConnectionSpec.CLEARTEXT);
                clientBuilder.connectionSpecs(specs);
            } catch (Exception ignored) {
            }
        } else {
            // Every other API level accepts OkHttp's COMPATIBLE_TLS spec or cleartext.
            List<ConnectionSpec> specs = Arrays.asList(ConnectionSpec.COMPATIBLE_TLS,
                    ConnectionSpec.CLEARTEXT);
            clientBuilder.connectionSpecs(specs);
        }
        clientBuilder.retryOnConnectionFailure(true);
        client = clientBuilder.build();
        // The handler is bound to the main looper, so everything posted through it runs on the
        // main thread.
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * Cipher list used for the API 24 connection spec; JsonPluginEngine also reads it.
     */
    public static final CipherSuite[] cipherSuites = new CipherSuite[]{
            CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
            CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384,
            CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
            CipherSuite.TLS_RSA_WITH_3DES_EDE_CBC_SHA,
            CipherSuite.TLS_AES_128_GCM_SHA256,
            CipherSuite.TLS_AES_256_GCM_SHA384,
            CipherSuite.TLS_CHACHA20_POLY1305_SHA256
    };

    @Override
    public void execute(RequestCall requestCall, final Callback callback) {
        // A null callback is replaced by Callback.CALLBACK_DEFAULT before the call is enqueued.
        final Callback responseCallback = callback == null ? Callback.CALLBACK_DEFAULT : callback;
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network IOExceptions skip parsing and are posted straight to the main thread as
                // onError.
                sendFailResultCallback(call, e, responseCallback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The status code is stored on the callback before parsing, so both the
                    // success and the failure delivery carry it.
                    responseCallback.setStatusCode(response.code());
                    // Parsing and the second step run on OkHttp's background thread; only delivery
                    // is posted.
                    Object object = responseCallback.parseNetworkResponse(response);
                    if (responseCallback instanceof TkBaseCallback) {
                        object = ((TkBaseCallback) responseCallback).asyncParseData(object);
                    }
                    sendResultCallback(object, responseCallback);
                } catch (Exception e) {
                    responseCallback.setStatusCode(response.code());
                    // A parse failure is delivered as onError with the original call.
                    sendFailResultCallback(call, e, responseCallback);
                }
            }
        });

    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return client;
    }

    @Override
    public void syncExecute(RequestCall requestCall, Callback callback) {
        if (callback == null) {
            callback = Callback.CALLBACK_DEFAULT;
        }
        Response response;
        try {
            // Blocks the calling thread until the response arrives.
            response = requestCall.getCall().execute();
            try {
                Object object = callback.parseNetworkResponse(response);
                if (callback instanceof TkBaseCallback) {
                    object = ((TkBaseCallback) callback).asyncParseData(object);
                }
                callback.onResponse(object);
                callback.onAfter();
            } catch (Exception e) {
                Call call = requestCall.getCall();
                if (callback != null) {
                    callback.onError(call, e);
                    callback.onAfter();
                }
            }
        } catch (Exception e) {
            Call call = requestCall.getCall();
            if (callback != null) {
                callback.onError(call, e);
                callback.onAfter();
            }
        }

    }

    private void sendFailResultCallback(final Call call, final Exception e, final Callback callback) {
        if (callback == null) return;
        // CallErrorTask runs onError and then onAfter on the main thread.
        handler.post(new CallErrorTask(this, callback, call, e));
    }

    private void sendResultCallback(final Object object, final Callback callback) {
        if (callback == null) return;
        // CallResponseTask runs onResponse and then onAfter on the main thread.
        handler.post(new CallResponseTask(this, callback, object));
    }

}
